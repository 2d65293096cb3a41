/*
 * Base type for one Gson adapter that both serializes and deserializes Serializable values,
 * sharing two key constants with subclasses.
 */
package com.telvizo.surecall.upgrade.util;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.io.Serializable;

public abstract class AbstractAdapter implements JsonSerializer<Serializable>, JsonDeserializer<Serializable> {

	protected static final String CLASSNAME = "CLASSNAME";
	protected static final String INSTANCE = "INSTANCE";
	
	
}
