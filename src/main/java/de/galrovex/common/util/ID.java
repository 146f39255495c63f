package de.galrovex.common.util;

import java.util.UUID;

/**
 * Creates the ids of entries and categories, which are stored as varchar(32).
 */
public class ID {

	/**
	 * @return a unique id of 32 hexadecimal characters
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
