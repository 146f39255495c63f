package de.galrovex.common.util;

/**
 * Base class of the archive's data objects.
 */
public class DefaultSortable {
}
