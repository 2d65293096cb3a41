package com.telvizo.surecall.upgrade.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.util.Map;

/**
 * Utility class for ElasticSearch operations. Provides the following functions: <li>
 * Serializing objects into JSON using Gson. <li>
 * Creating objects from JSON using Gson.
 */
public class ElasticSearchUtil {
	/**
	 * 
	 * @param source
	 *            A resource name, resolved relative to this class
	 */
	public static InputStream getResourceAsStream(String source) {

		// A name without a leading "/" resolves against this class's package. Returns null if
		// nothing is found.
		return ElasticSearchUtil.class.getResourceAsStream(source);

	}

	/**
	 * This function takes an object and returns its pretty-printed JSON representation, using only fields with the
	 * Expose annotation.
	 * 
	 * @param object
	 * @return JSON String
	 */

	public static String createJSONString(Object object, Map<Class, AbstractAdapter> adapters) {

		GsonBuilder gson = new GsonBuilder();
		
		
		// A null map means no custom adapters. Each adapter applies only to its key's exact type.
		if (adapters != null) {
			
			for (Map.Entry<Class, AbstractAdapter> entry : adapters.entrySet()) {
				gson.registerTypeAdapter(entry.getKey(), entry.getValue());
			}
		}
		
		// Fields without @Expose are skipped, and null fields are written as JSON null rather than
		// left out.
		gson.excludeFieldsWithoutExposeAnnotation();
		gson.setPrettyPrinting();
		gson.serializeNulls();

		Gson gsonExt = gson.create();

		String serialize = gsonExt.toJson(object);

		return serialize;

	}

	/**
	 * Reads an object of the given type from JSON, using the same settings and adapters as createJSONString.
	 */
	public static Object createObjectFromJSON(String jsonString, Map<Class, AbstractAdapter> adapters, Class classType) {

		GsonBuilder gson = new GsonBuilder();

		if (adapters != null) {
			
			for (Map.Entry<Class, AbstractAdapter> entry : adapters.entrySet()) {
				gson.registerTypeAdapter(entry.getKey(), entry.getValue());
			}
		}

		
		// Same settings as createJSONString so its output reads back. Pretty printing only affects
		// writing.
		gson.excludeFieldsWithoutExposeAnnotation();
		gson.setPrettyPrinting();
		gson.serializeNulls();

		Gson gsonExt = gson.create();

		return gsonExt.fromJson(jsonString, classType);
	}
	


}
