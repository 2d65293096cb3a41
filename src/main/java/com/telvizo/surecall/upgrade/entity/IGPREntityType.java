/*
 * Integer codes for private (0), public (1) and default (2) entity types.
 */
package com.telvizo.surecall.upgrade.entity;

public interface IGPREntityType {

    public static final int PRIVATE_TYPE = 0;
    public static final int PUBLIC_TYPE = 1;
    public static final int DEFAULT_TYPE = 2;
}
