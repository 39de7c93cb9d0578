/*
 * Request for one page of materials of a given type. The type, page index and page size are all
 * strings, so numeric paging values must be converted before the object is built.
 */
package com.bravito.evvilix.databean;

/**
 * 按类型分页取素材的请求参数
 */
public class ResourceByTypeParams {
    /**
     * Type key as a string; the accepted values are decided by the server, not checked here.
     */
    private String resourceType;
    private String pageIndex;
    private String pageSize;

    public ResourceByTypeParams(String resourceType, String pageIndex, String pageSize) {
        this.resourceType = resourceType;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(String pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
