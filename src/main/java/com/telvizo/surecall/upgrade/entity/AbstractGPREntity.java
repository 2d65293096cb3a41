/*
 * Gives every saved entity one Serializable supertype with a fixed serialVersionUID.
 */
package com.telvizo.surecall.upgrade.entity;

import java.io.Serializable;

/**
 * Root of the entities that the DAOs save.
 */
public abstract class AbstractGPREntity implements Serializable {

    private static final long serialVersionUID = 1L;

}
