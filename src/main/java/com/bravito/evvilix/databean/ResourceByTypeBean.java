package com.bravito.evvilix.databean;

/**
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
public class ResourceByTypeBean {
}
