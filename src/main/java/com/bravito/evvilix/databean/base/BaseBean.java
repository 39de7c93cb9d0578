package com.bravito.evvilix.databean.base;

import java.io.Serializable;

/**
 * databean的基类
 */
public class BaseBean implements Serializable {

}
