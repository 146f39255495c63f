package de.galrovex.literature;

import de.galrovex.common.util.ID;

/**
 * A category groups literature entries. Two categories are equal when their ids are.
 */
public class CategoryData {

	public String id = ID.getUniqueID();

	public String name;

	public CategoryData() {
	}

	public CategoryData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof CategoryData) {
			return ((CategoryData) o).id.equals(id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * Lists and combo boxes show the name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
