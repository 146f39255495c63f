/*
 * Represents one bibliography entry and converts it between a flat element format, BibTeX text and
 * SQL parameters. It also decides which fields each entry type needs. Two constructors fill the
 * public fields: one from the element text that toXML writes, one from a BibTeX entry. toBIBTex
 * and toXML turn the fields back into text. A static table, built once when the class loads, maps
 * each upper-case type to its required and optional fields; isRequired, isOptional and
 * isRequiredAvailable read it through the current type. Equality and the PDF path both rest on id.
 */
package de.galrovex.literature;

import de.galrovex.common.util.DefaultSortable;
import de.galrovex.common.util.FormatHelper;
import de.galrovex.common.util.ID;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LiteratureData extends DefaultSortable {


	private static final long serialVersionUID = 1L;


	/**
	 * The left join keeps entries whose categoryid matches no category, with null category
	 * columns. The id columns get the aliases literatureid and categoryid because l.* also brings
	 * its own id column.
	 */
	public static final String getall = "select c.name as category_name, c.id as categoryid, l.id as literatureid, l.* from literature as l left join literature_category as c on l.categoryid=c.id order by l.title";
	public static final String delete = "delete from literature where id=?";
	/**
	 * There are 21 placeholders in column order, with id first and categoryid last, so the binding
	 * code must follow this order exactly.
	 */
	public static final String create = "insert into literature (id, type, title, isbn, author, journal, \"year\", \"month\", volume, number, pages, abstract, publisher, address, edition, note, booktitle, editor, organisation, cite, categoryid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	/**
	 * This has the same 21 placeholders as create, but id moves to the last one for the where
	 * clause, and type is now first.
	 */
	public static final String edit = "update literature set type=?, title=?, isbn=?, author=?, journal=?, \"year\"=?, \"month\"=?, volume=?, number=?, pages=?, abstract=?, publisher=?, address=?, edition=?, note=?, booktitle=?, editor=?, organisation=?, cite=?, categoryid=? where id=?";
	/**
	 * This returns the same columns as getall, for the single row whose id is bound.
	 */
	public static final String get = "select c.name as category_name, c.id as categoryid, l.id as literatureid, l.* from literature as l left join literature_category as c on l.categoryid=c.id where l.id=?";

	/**
	 * Each new instance gets a fresh id. The element-format constructor can overwrite it, but the
	 * BibTeX constructor never does. equals, hashCode and getPDFFileName all depend on this value.
	 */
	public String id = ID.getUniqueID();

	/**
	 * The type is the key into dependencies, so it must be upper case to match. The BibTeX
	 * constructor upper-cases it for that reason.
	 */
	public String type = "ARTICLE";
	public String title = "";
	public String isbn = "";
	public String author = "";
	public String journal = "";
	/**
	 * A year or month of -1 means unset. toBIBTex writes a value only when it is above 0, and
	 * isRequiredAvailable treats -1 as missing.
	 */
	public int year = -1;
	public int month = -1;
	public String volume = "";
	public String number = "";
	public String pages = "";
	/**
	 * This holds the abstract. Its element name is abstr, but in BibTeX both "abstr" and
	 * "abstract" are read into it.
	 */
	public String abstr = "";
	public String publisher = "";
	public String address = "";
	public String edition = "";
	public String note = "";
	public String booktitle = "";
	public String editor = "";
	public String organisation = "";
	public String cite = "";
	/**
	 * The category name stays null unless the element-format constructor reads it.
	 */
	public String category;

	/**
	 * "NONE" marks an entry with no category, and isRequiredAvailable rejects it.
	 */
	public String categoryid = "NONE";

	/**
	 * This table is shared by every instance and filled once. The declaration must stay above the
	 * static block, because static initializers run in source order and the block would otherwise
	 * see null.
	 */
	private static Hashtable<String, Hashtable<String, Boolean>> dependencies = new Hashtable<String, Hashtable<String, Boolean>>();

	static {
		createDependencies();
	}

	/**
	 * Parses the flat element format written by toXML. Delimiters come back as tokens, so "<" is
	 * followed by the element name or by "/name" for a closing tag. Any text token is stored into
	 * the field named by the last open element, with the characters that toXML escapes put back.
	 */
	public LiteratureData(StringBuffer xml) {
		// Passing true makes "<" and ">" come back as tokens of their own, which the branches
		// below depend on.
		StringTokenizer tokenizer = new StringTokenizer(xml.toString(), "<>", true);

		String key = null;
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();

			if (token.equals("<")) {
				// A "<" that is the last token makes nextToken throw NoSuchElementException.
				token = tokenizer.nextToken();
				// Clearing the key on a closing tag and on "<bib>" matters: it makes the whitespace
				// between elements, such as "\r\n   " from toXML, fall through instead of
				// overwriting the value just read. An empty element like <title></title> yields no
				// text token, so the field keeps its default.
				if (token.startsWith("/") || token.equals("bib")) {
					key = null;
				}
				else {
					// The key is remembered until the next tag. An element name with no matching
					// branch below is read and then ignored.
					key = token;
				}
			}
			else if (!token.equals(">") && key != null) {
				// value
				token = token.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
				if (key.equals("id")) {
					id = token;
				}
				else if (key.equals("type")) {
					type = token;
				}
				else if (key.equals("title")) {
					title = token;
				}
				else if (key.equals("isbn")) {
					isbn = token;
				}
				else if (key.equals("author")) {
					author = token;
				}
				else if (key.equals("journal")) {
					journal = token;
				}
				else if (key.equals("year")) {
					// Unlike the BibTeX constructor, a non-numeric year or month here throws
					// NumberFormatException. toXML only writes ints, so its own output always
					// parses.
					year = Integer.parseInt(token);
				}
				else if (key.equals("month")) {
					month = Integer.parseInt(token);
				}
				else if (key.equals("volume")) {
					volume = token;
				}
				else if (key.equals("number")) {
					number = token;
				}
				else if (key.equals("pages")) {
					pages = token;
				}
				else if (key.equals("abstr")) {
					abstr = token;
				}
				else if (key.equals("publisher")) {
					publisher = token;
				}
				else if (key.equals("address")) {
					address = token;
				}
				else if (key.equals("edition")) {
					edition = token;
				}
				else if (key.equals("note")) {
					note = token;
				}
				else if (key.equals("booktitle")) {
					booktitle = token;
				}
				else if (key.equals("editor")) {
					editor = token;
				}
				else if (key.equals("organisation")) {
					organisation = token;
				}
				else if (key.equals("cite")) {
					cite = token;
				}
				else if (key.equals("category")) {
					category = token;
				}
				else if (key.equals("categoryid")) {
					categoryid = token;
				}
			}
		}
	}

	/**
	 * The text is read line by line, and each line must hold a whole header or field; a value
	 * spread over several lines is lost. type and cite come only from the "@" line. id keeps its
	 * new value and categoryid stays "NONE".
	 */
	public LiteratureData(String tex) {
		StringTokenizer tokenizer = new StringTokenizer(tex, "\r\n");
		while (tokenizer.hasMoreTokens()) {

			String token = tokenizer.nextToken().trim();

			// Lines of five characters or fewer are skipped, which drops the closing "}" but also
			// any very short field such as "a=b,".
			if (token.length() > 5) {
				if (token.startsWith("@")) {
					// For "@article{smith2020ab," the split gives "@article" and "smith2020ab,".
					// That yields the type "ARTICLE", and the cite "smith2020ab" after the last
					// character is cut. The cite is then cut to 8 characters, giving "smith202".
					String[] s = token.split("\\{");
					if (s.length > 1) {
						type = s[0].trim();
						type = type.substring(1).toUpperCase();
						cite = s[1].trim();
						cite = cite.substring(0, cite.length() - 1);
						if (cite.length() > 8)
							cite = cite.substring(0, 8);
					}

				}
				else {
					// The trailing comma is removed and then every brace anywhere in the line, so
					// "title = {{Big} Data}," becomes "title = Big Data".
					if (token.endsWith(","))
						token = token.substring(0, token.length() - 1);

					token = FormatHelper.replace(token, "{", "");
					token = FormatHelper.replace(token, "}", "");

					// The limit of 2 keeps a value that itself contains "=" whole. Lower-casing
					// the key lets "TITLE" and "title" both match.
					String[] s = token.split("=", 2);
					if (s.length > 1) {
						String key = s[0].trim().toLowerCase();
						String value = s[1].trim();
						if (key.equals("title")) {
							title = value;
						}
						else if (key.equals("isbn")) {
							isbn = value;
						}
						else if (key.equals("author")) {
							author = value;
						}
						else if (key.equals("journal")) {
							journal = value;
						}
						else if (key.equals("volume")) {
							volume = value;
						}
						else if (key.equals("number")) {
							number = value;
						}
						else if (key.equals("pages")) {
							pages = value;
							// For example, "12--34" is stored as "12-34".
							pages = FormatHelper.replace(pages, "--", "-");
						}
						else if (key.equals("abstr")) {
							abstr = value;
						}
						else if (key.equals("publisher")) {
							publisher = value;
						}
						else if (key.equals("address")) {
							address = value;
						}
						else if (key.equals("edition")) {
							edition = value;
						}
						else if (key.equals("note")) {
							note = value;
						}
						else if (key.equals("booktitle")) {
							booktitle = value;
						}
						else if (key.equals("editor")) {
							editor = value;
						}
						else if (key.equals("organisation")) {
							organisation = value;
						}
						else if (key.equals("abstract")) {
							abstr = value;
						}
						else if (key.equals("year")) {
							// A year that is not a number, such as "2020a", is ignored and the
							// field stays -1. In the same way, a month name like "jan" leaves the
							// month at -1.
							try {
								year = Integer.parseInt(value);
							} catch (Exception e) {
							}
						}
						else if (key.equals("month")) {
							try {
								month = Integer.parseInt(value);
							} catch (Exception e) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * This leaves every field at its default, with a fresh id, type "ARTICLE" and categoryid
	 * "NONE".
	 */
	public LiteratureData() {

	}

	/**
	 * Only fields that are not blank are written, together with a positive year and month. The
	 * month comes out as a number. NOTE is the only line written without a trailing comma.
	 */
	public String toBIBTex() {
		String bibtex = "@" + type + "{" + cite + ", \n";
		if (author != null && author.trim().length() != 0)
			bibtex += "AUTHOR       = {" + author + "},\n";
		if (title != null && title.trim().length() != 0)
			bibtex += "TITLE        = {" + title + "},\n";
		if (booktitle != null && booktitle.trim().length() != 0)
			bibtex += "BOOKTITLE    = {" + booktitle + "},\n";
		if (journal != null && journal.trim().length() != 0)
			bibtex += "JOURNAL      = {" + journal + "},\n";
		if (year > 0)
			bibtex += "YEAR         = {" + year + "},\n";
		if (month > 0)
			bibtex += "MONTH        = {" + month + "},\n";
		if (volume != null && volume.trim().length() != 0)
			bibtex += "VOLUME       = {" + volume + "},\n";
		if (number != null && number.trim().length() != 0)
			bibtex += "NUMBER       = {" + number + "},\n";
		if (pages != null && pages.trim().length() != 0)
			bibtex += "PAGES        = {" + pages + "},\n";
		if (publisher != null && publisher.trim().length() != 0)
			bibtex += "PUBLISHER    = {" + publisher + "},\n";
		if (address != null && address.trim().length() != 0)
			bibtex += "ADDRESS      = {" + address + "},\n";
		if (edition != null && edition.trim().length() != 0)
			bibtex += "EDITION      = {" + edition + "},\n";
		// The organisation is written under three keys, so it appears whatever field name the
		// entry type expects. When the BibTeX constructor reads the result back, it uses only the
		// ORGANISATION line.
		if (organisation != null && organisation.trim().length() != 0) {
			bibtex += "ORGANISATION = {" + organisation + "},\n";
			bibtex += "INSTITUTION = {" + organisation + "},\n";
			bibtex += "SCHOOL = {" + organisation + "},\n";
		}
		if (isbn != null && isbn.trim().length() != 0)
			bibtex += "ISBN         = {" + isbn + "},\n";
		if (note != null && note.trim().length() != 0)
			bibtex += "NOTE         = {" + note + "}\n";

		bibtex += "}";
		return bibtex;
	}

	/**
	 * This returns four display values. The last one is "month/year" built from the raw ints, so
	 * an entry with neither set gives "-1/-1".
	 */
	public String[]toArray() {
		String[] array = new String[4];
		array[0] = title;
		array[1] = author;
		array[2] = journal;
		array[3] = month + "/" + year;
		return array;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LiteratureData) {
			// Two entries with the same id are equal even if every other field differs. hashCode
			// uses id as well, so the two stay consistent.
			return ((LiteratureData) o).id.equals(id);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	/**
	 * This returns false when the type has no table and when the field is not listed for it. For
	 * example, "publisher" on an ARTICLE gives false both here and in isOptional, so an unlisted
	 * field is neither required nor optional.
	 */
	public boolean isRequired(String element) {
		Hashtable<String, Boolean> elements = dependencies.get(type);
		if (elements == null)
			return false;

		if (elements.containsKey(element)) {
			return elements.get(element);
		}
		else
			return false;
	}

	public boolean isOptional(String element) {
		Hashtable<String, Boolean> elements = dependencies.get(type);
		if (elements == null)
			return false;

		if (elements.containsKey(element)) {
			return !elements.get(element);
		}
		else
			return false;
	}

	public String getPDFFileName() {
		// The path is relative, so java.io.File resolves it against the process working directory.
		return "repository/" + id + ".pdf";
	}

	public boolean pdfExists() {
		return new File(getPDFFileName()).exists();
	}

	/**
	 * Fills the table of fields per BibTeX entry type: true marks a required field, false an optional one.
	 */
	private static void createDependencies() {

		// ARTICLE
		Hashtable<String, Boolean> elements = new Hashtable<String, Boolean>();

		elements.put("author", true);
		elements.put("title", true);
		elements.put("journal", true);
		elements.put("year", true);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("pages", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("ARTICLE", elements);

		// BOOK
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("editor", false);
		elements.put("title", true);
		elements.put("publisher", true);
		elements.put("year", true);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("address", false);
		elements.put("edition", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("BOOK", elements);

		// BOOKLET
		elements = new Hashtable<String, Boolean>();
		elements.put("title", true);
		elements.put("author", false);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("year", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("BOOKLET", elements);

		// CONFERENCE
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("booktitle", true);
		elements.put("year", true);
		elements.put("editor", false);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("pages", false);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("organisation", false);
		elements.put("publisher", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("CONFERENCE", elements);

		// INBOOK
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		// INBOOK marks both author and editor as required, so isRequiredAvailable needs both to be
		// filled.
		elements.put("editor", true);
		elements.put("title", true);
		elements.put("pages", true);
		elements.put("publisher", true);
		elements.put("year", true);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("address", false);
		elements.put("edition", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("INBOOK", elements);

		// INCOLLECTION
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("booktitle", true);
		elements.put("publisher", true);
		elements.put("year", true);
		elements.put("editor", false);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("pages", false);
		elements.put("address", false);
		elements.put("edition", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("INCOLLECTION", elements);

		// INPROCEEDINGS
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("booktitle", true);
		elements.put("year", true);
		elements.put("editor", false);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("pages", false);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("organisation", false);
		elements.put("publisher", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("INPROCEEDINGS", elements);

		// MANUAL
		elements = new Hashtable<String, Boolean>();
		elements.put("title", true);
		elements.put("author", false);
		elements.put("organisation", false);
		elements.put("address", false);
		elements.put("edition", false);
		elements.put("month", false);
		elements.put("year", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("MANUAL", elements);

		// MASTERSTHESIS
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		// The thesis types and TECHREPORT use organisation where BibTeX expects school or
		// institution; toBIBTex covers this by writing all three keys.
		elements.put("organisation", true);
		elements.put("year", true);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("MASTERSTHESIS", elements);

		// MISC
		elements = new Hashtable<String, Boolean>();
		elements.put("author", false);
		elements.put("title", true);
		elements.put("month", false);
		elements.put("year", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("MISC", elements);

		// PHDTHESIS
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("organisation", true);
		elements.put("year", true);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("PHDTHESIS", elements);


		// PROCEEDINGS
		elements = new Hashtable<String, Boolean>();
		elements.put("title", true);
		elements.put("year", true);
		elements.put("editor", false);
		elements.put("volume", false);
		elements.put("number", false);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("organisation", false);
		elements.put("publisher", false);
		elements.put("note", false);
		elements.put("abstr", false);
		elements.put("isbn", false);
		dependencies.put("PROCEEDINGS", elements);

		// TECHREPORT
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("organisation", true);
		elements.put("year", true);
		elements.put("number", false);
		elements.put("address", false);
		elements.put("month", false);
		elements.put("note", false);
		elements.put("abstr", false);
		dependencies.put("TECHREPORT", elements);

		// UNPUBLISHED
		elements = new Hashtable<String, Boolean>();
		elements.put("author", true);
		elements.put("title", true);
		elements.put("note", true);
		elements.put("month", false);
		elements.put("year", false);
		elements.put("abstr", false);
		dependencies.put("UNPUBLISHED", elements);

	}

	/**
	 * Fields that depend on the type are checked through isRequired. cite, abstr and categoryid
	 * are needed for every type, even though the table marks abstr as optional.
	 */
	public boolean isRequiredAvailable() {
		if (isRequired("title") && title.length() == 0)
			return false;
		if (isRequired("isbn") && isbn.length() == 0)
			return false;
		if (isRequired("author") && author.length() == 0)
			return false;
		if (isRequired("journal") && journal.length() == 0)
			return false;
		if (isRequired("volume") && volume.length() == 0)
			return false;
		if (isRequired("number") && number.length() == 0)
			return false;
		if (isRequired("pages") && pages.length() == 0)
			return false;
		if (isRequired("publisher") && publisher.length() == 0)
			return false;
		if (isRequired("address") && address.length() == 0)
			return false;
		if (isRequired("edition") && edition.length() == 0)
			return false;
		if (isRequired("booktitle") && booktitle.length() == 0)
			return false;
		if (isRequired("editor") && editor.length() == 0)
			return false;
		if (isRequired("organisation") && organisation.length() == 0)
			return false;
		if (cite.length() == 0)
			return false;
		if (abstr.length() == 0)
			return false;
		if (categoryid.equals("NONE"))
			return false;
		// Year and month are checked against -1 and not against positive values, so a year of 0
		// passes here while toBIBTex omits it.
		if (isRequired("year") && year == -1)
			return false;
		if (isRequired("month") && month == -1)
			return false;

		return true;
	}

	/**
	 * Escapes the characters that delimit elements, so that a value keeps them. A null value is
	 * written as "null", which importArchive relies on to look up the category by name.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public String toXML() {
		// Each element sits on its own line after "\r\n   ". The element-format constructor
		// depends on closing tags clearing the current key so that this padding is not read as a
		// value. Elements may come in any order.
		String xml = "<bib>";
		// id, type, year, month and categoryid are written without escape, while every free-text
		// field goes through it.
		xml += "\r\n   <id>" + id + "</id>";
		xml += "\r\n   <type>" + type + "</type>";
		xml += "\r\n   <title>" + escape(title) + "</title>";
		xml += "\r\n   <isbn>" + escape(isbn) + "</isbn>";
		xml += "\r\n   <author>" + escape(author) + "</author>";
		xml += "\r\n   <journal>" + escape(journal) + "</journal>";
		xml += "\r\n   <year>" + year + "</year>";
		xml += "\r\n   <month>" + month + "</month>";
		xml += "\r\n   <volume>" + escape(volume) + "</volume>";
		xml += "\r\n   <number>" + escape(number) + "</number>";
		xml += "\r\n   <pages>" + escape(pages) + "</pages>";
		xml += "\r\n   <abstr>" + escape(abstr) + "</abstr>";
		xml += "\r\n   <publisher>" + escape(publisher) + "</publisher>";
		xml += "\r\n   <address>" + escape(address) + "</address>";
		xml += "\r\n   <edition>" + escape(edition) + "</edition>";
		xml += "\r\n   <note>" + escape(note) + "</note>";
		xml += "\r\n   <booktitle>" + escape(booktitle) + "</booktitle>";
		xml += "\r\n   <editor>" + escape(editor) + "</editor>";
		xml += "\r\n   <organisation>" + escape(organisation) + "</organisation>";
		xml += "\r\n   <cite>" + escape(cite) + "</cite>";
		xml += "\r\n   <category>" + escape(category) + "</category>";
		xml += "\r\n   <categoryid>" + categoryid + "</categoryid>";
		xml += "\r\n</bib>";

		return xml;
	}
}
