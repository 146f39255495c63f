/*
 * Stores literature entries and their categories in two tables, and moves chosen entries in and
 * out of zip archives together with their PDF files. getInstance builds one shared object whose
 * constructor prepares the schema. On a database still at version 1 it creates both tables and
 * copies any rows from an older SmallSQL database, then raises the version to 93. Each read or
 * write method opens its own connection through dBAccess, closes everything in finally and
 * rethrows failures as a DAOException carrying only the message. export and importArchive only
 * record their arguments in fields and start a thread whose run method does the archive work,
 * reporting progress through the inherited progress methods.
 */
package de.galrovex.literature;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ExceptionDialog;
import de.galrovex.common.ui.ProgressWorker;
import de.galrovex.dao.DAOException;
import de.galrovex.database.DBAccess;
import de.galrovex.database.DBAccessDerby;
import de.galrovex.database.DBAccessSmallSQL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LiteratureDAO extends ProgressWorker implements Runnable {
    /**
     * Buffer size in bytes (32 KiB) for copying PDF and archive entry data.
     */
    private static final int BLOCKSIZE = 32768;
    private static LiteratureDAO _instance;
    /**
     * BibTeX entry type names, in alphabetical order.
     */
    public static final String[] TYPES = new String[] {"ARTICLE", "BOOK", "BOOKLET", "CONFERENCE", "INBOOK", "INCOLLECTION", "INPROCEEDINGS", "MANUAL", "MASTERSTHESIS", "MISC", "PHDTHESIS", "PROCEEDINGS", "TECHREPORT", "UNPUBLISHED"};
    private static final Log log = LogFactory.getLog(LiteratureDAO.class);

    /**
     * Archive file shared between the public export and importArchive calls and the worker thread
     * that reads it in run.
     */
    private File zip;
    /**
     * Selects the job that run performs; it is 0 until export or importArchive sets it.
     */
    private int importExport = 0;
    private final int IMPORT = 1;
    private final int EXPORT_ALL = 2;
    private final int EXPORT_SELECTED = 3;
    /**
     * Backend used by every query; the constructor points it at SmallSQL only while it reads old
     * data for migration.
     */
    private DBAccess dBAccess;
    /**
     * Entries that the next export writes; set by the public export method.
     */
    private ArrayList<LiteratureData> selected;

    /**
     * Any failure, whether in setup or in migration, is rethrown as a DAOException, and the
     * statement and connection are closed in finally.
     */
    private LiteratureDAO() throws DAOException {
        Connection con = null;
        Statement stmt = null;
        try {
            // Getting the Derby instance runs its version check, so a readable version table
            // exists before getVersion is called below.
            dBAccess = DBAccessDerby.getInstance();

            // Version 1 is what the Derby version check writes into a new version table, so it
            // signals that the data tables still have to be created.
            if (dBAccess.getVersion() == 1) {
                log.info("Initialize database ...");

                con = DBAccessDerby.getInstance().getConnection();
                stmt = con.createStatement();
                stmt.executeUpdate("create table literature_category (id varchar(32), name varchar(255))");
                // year and month are quoted, which makes them case-sensitive lowercase
                // identifiers; every later statement must quote them the same way or the column is
                // not found.
                stmt.executeUpdate("create table literature (id varchar(32), type varchar(32), title varchar(255), isbn varchar(64), author varchar(255), journal varchar(255), \"year\" integer, \"month\" integer, volume varchar(32), number varchar(32), pages varchar(32), abstract long varchar, publisher varchar(255), address varchar(255), edition varchar(255), note long varchar, booktitle varchar(255), editor varchar(255), organisation varchar(255), cite varchar(32), categoryid varchar(32))");

                // migrate entries from an existing SmallSQL database
                if (new File("db").exists()) {
                    // The two reads below run against SmallSQL, and both collections are fully
                    // loaded before dBAccess is switched back.
                    dBAccess = DBAccessSmallSQL.getInstance();

                    Collection<CategoryData> categories = getCategories();
                    Collection<LiteratureData> literatures = getLiterature();

                    // Switching back before the inserts makes createCategory and createLiterature
                    // write into Derby; entries read without a matching category carry the
                    // categoryid NONE and are written that way.
                    dBAccess = DBAccessDerby.getInstance();

                    for (CategoryData category : categories)
                        createCategory(category);
                    for (LiteratureData literature : literatures)
                        createLiterature(literature);
                }
            }
            // Applies to a freshly set up database (version 1) as well as any other number below
            // 93; for example, 1 becomes 93 here.
            if (dBAccess.getVersion() < 93) {
                log.info("Database version <93, updating database ...");
                // Closes what the setup branch left open; if that branch was skipped, both are
                // null and the NullPointerException is swallowed.
                try {stmt.close();} catch (Exception e) {}
                try {con.close();} catch (Exception e) {}
                con = DBAccessDerby.getInstance().getConnection();
                stmt = con.createStatement();
                // There is no where clause, so every row of the version table is set to 93.
                stmt.executeUpdate("update version set version=93");
            }

            dBAccess = DBAccessDerby.getInstance();
            log.info("Current version of database: " + dBAccess.getVersion());
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Deletes each given entry by id over one shared connection, and an empty list does nothing.
     * Because JDBC connections auto-commit by default, a failure midway keeps the deletions
     * already made.
     */
    public void deleteLiterature(ArrayList<LiteratureData> literatures) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            for (LiteratureData literature : literatures) {
                log.info("Delete literature " + literature.title);
                // Closes the previous pass's statement before preparing the next; on the first
                // pass it is still null and the exception is ignored.
                try {stmt.close();} catch (Exception e) {}
                stmt = con.prepareStatement("delete from literature where id=?");
                stmt.setString(1, literature.id);
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Inserts one row whose id is supplied by the caller. Placeholder positions 1 to 21 follow the
     * column list in order, so adding a column means renumbering both.
     */
    public void createLiterature(LiteratureData literature) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("insert into literature (id, type, title, isbn, author, journal, \"year\", \"month\", volume, number, pages, abstract, publisher, address, edition, note, booktitle, editor, organisation, cite, categoryid) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
            stmt.setString(1, literature.id);
            stmt.setString(2, literature.type);
            stmt.setString(3, literature.title);
            stmt.setString(4, literature.isbn);
            stmt.setString(5, literature.author);
            stmt.setString(6, literature.journal);
            stmt.setInt(7, literature.year);
            stmt.setInt(8, literature.month);
            stmt.setString(9, literature.volume);
            stmt.setString(10, literature.number);
            stmt.setString(11, literature.pages);
            stmt.setString(12, literature.abstr);
            stmt.setString(13, literature.publisher);
            stmt.setString(14, literature.address);
            stmt.setString(15, literature.edition);
            stmt.setString(16, literature.note);
            stmt.setString(17, literature.booktitle);
            stmt.setString(18, literature.editor);
            stmt.setString(19, literature.organisation);
            stmt.setString(20, literature.cite);
            stmt.setString(21, literature.categoryid);
            stmt.executeUpdate();
        } catch (Exception e) {
            // Unlike the other methods, this one logs the full exception before wrapping it, so
            // its stack trace is kept.
            log.error("Failure", e);
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Overwrites every column of the row with a matching id, which is bound last at position 21;
     * if no row has that id, nothing changes and no error is raised.
     */
    public void editLiterature(LiteratureData literature) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("update literature set type=?, title=?, isbn=?, author=?, journal=?, \"year\"=?, \"month\"=?, volume=?, number=?, pages=?, abstract=?, publisher=?, address=?, edition=?, note=?, booktitle=?, editor=?, organisation=?, cite=?, categoryid=? where id=?");
            stmt.setString(1, literature.type);
            stmt.setString(2, literature.title);
            stmt.setString(3, literature.isbn);
            stmt.setString(4, literature.author);
            stmt.setString(5, literature.journal);
            stmt.setInt(6, literature.year);
            stmt.setInt(7, literature.month);
            stmt.setString(8, literature.volume);
            stmt.setString(9, literature.number);
            stmt.setString(10, literature.pages);
            stmt.setString(11, literature.abstr);
            stmt.setString(12, literature.publisher);
            stmt.setString(13, literature.address);
            stmt.setString(14, literature.edition);
            stmt.setString(15, literature.note);
            stmt.setString(16, literature.booktitle);
            stmt.setString(17, literature.editor);
            stmt.setString(18, literature.organisation);
            stmt.setString(19, literature.cite);
            stmt.setString(20, literature.categoryid);
            stmt.setString(21, literature.id);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Returns the entry with that id, or null when there is none; the left join keeps entries
     * whose category row is missing.
     */
    public LiteratureData getLiterature(String id) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet res = null;
        LiteratureData literature = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("select c.name as category_name, c.id as categoryid, l.id as literatureid, l.* from literature as l left join literature_category as c on l.categoryid=c.id where l.id=?");
            stmt.setString(1, id);
            res = stmt.executeQuery();
            if (res.next()) {
                literature = createLiterature(res);
            }
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {res.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
        return literature;
    }

    /**
     * Maps the current row of one of the two join queries to an entry, using their aliases
     * CATEGORY_NAME, CATEGORYID and LITERATUREID.
     */
    private LiteratureData createLiterature(ResultSet res) throws SQLException {
        LiteratureData literature = new LiteratureData();
        literature.id = res.getString("LITERATUREID");
        literature.type = res.getString("TYPE");
        literature.title = res.getString("TITLE");
        literature.isbn = res.getString("ISBN");
        literature.author = res.getString("AUTHOR");
        literature.journal = res.getString("JOURNAL");
        literature.year = res.getInt("YEAR");
        literature.month = res.getInt("MONTH");
        literature.volume = res.getString("VOLUME");
        literature.number = res.getString("NUMBER");
        literature.pages = res.getString("PAGES");
        literature.abstr = res.getString("ABSTRACT");
        literature.publisher = res.getString("PUBLISHER");
        literature.address = res.getString("ADDRESS");
        literature.edition = res.getString("EDITION");
        literature.note = res.getString("NOTE");
        literature.booktitle = res.getString("BOOKTITLE");
        literature.editor = res.getString("EDITOR");
        literature.cite = res.getString("CITE");
        literature.organisation = res.getString("ORGANISATION");
        // The row holds both c.id (aliased CATEGORYID) and l.categoryid, and JDBC returns the
        // first matching column, so this is the joined id: null when the stored id has no category
        // row.
        literature.categoryid = res.getString("CATEGORYID");
        if (literature.categoryid == null)
            literature.categoryid = "NONE";
        literature.category = res.getString("CATEGORY_NAME");
        // Example: an entry whose category was deleted gets categoryid NONE and category
        // -Unsorted-, replacing the null name from the join.
        if (literature.categoryid.equals("NONE"))
            literature.category = "-Unsorted-";
        return literature;
    }

    /**
     * Returns all entries ordered by title, each mapped as in createLiterature(ResultSet); an
     * empty table gives an empty collection.
     */
    public Collection<LiteratureData> getLiterature() throws DAOException {
        Vector<LiteratureData> literatures = new Vector<LiteratureData>();
        Connection con = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.createStatement();
            res = stmt.executeQuery("select c.name as category_name, c.id as categoryid, l.id as literatureid, l.* from literature as l left join literature_category as c on l.categoryid=c.id order by l.title");
            while (res.next()) {
                LiteratureData literature = createLiterature(res);
                literatures.add(literature);
            }
            return literatures;
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {res.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Removes only the category row; entries still holding its id find no join partner and are
     * read back as unsorted.
     */
    public void deleteCategory(String id) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("delete from literature_category where id=?");
            stmt.setString(1, id);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * The caller supplies both the id and the name of the new category.
     */
    public void createCategory(CategoryData category) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("insert into literature_category (id, name) values (?, ?)");
            stmt.setString(1, category.id);
            stmt.setString(2, category.name);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Renames the category with the given id; entries link by id, so they show the new name on
     * their next read.
     */
    public void editCategory(CategoryData category) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("update literature_category set name=? where id=?");
            stmt.setString(1, category.name);
            stmt.setString(2, category.id);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Returns the category with the given id, or null if there is none.
     */
    public CategoryData getCategory(String id) throws DAOException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet res = null;
        CategoryData category = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.prepareStatement("select * from literature_category where id=?");
            stmt.setString(1, id);
            res = stmt.executeQuery();
            if (res.next()) {
                category = createCategory(res);
            }
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {res.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
        return category;
    }

    private CategoryData createCategory(ResultSet res) throws SQLException {
        CategoryData category = new CategoryData();
        category.id = res.getString("ID");
        category.name = res.getString("NAME");
        return category;
    }

    /**
     * Returns all categories ordered by name; the import matches archive categories against this
     * list by name.
     */
    public Collection<CategoryData> getCategories() throws DAOException {
        Vector<CategoryData> categories = new Vector<CategoryData>();
        Connection con = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            con = dBAccess.getConnection();
            stmt = con.createStatement();
            res = stmt.executeQuery("select * from literature_category order by name");
            while (res.next()) {
                CategoryData category = createCategory(res);
                categories.add(category);
            }
            return categories;
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            try {res.close();} catch (Exception e) {}
            try {stmt.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
    }

    /**
     * Records the target file and the entries, sets the mode and returns at once, while run does
     * the work on a new thread. Another import or export started before it finishes would
     * overwrite these shared fields.
     */
    public void export(File exportZip, ArrayList<LiteratureData> selected) throws DAOException {
        this.zip = exportZip;
        this.selected = selected;
        importExport = EXPORT_ALL;
        new Thread(this).start();
    }

    /**
     * Starts importing the given archive on a new thread and returns immediately; errors are not
     * thrown here but shown by run.
     */
    public void importArchive(File zip) throws DAOException {
        this.zip = zip;
        importExport = IMPORT;
        new Thread(this).start();
    }

    /**
     * For each selected entry, writes its PDF from the repository directory if there is one, then
     * an XML .bib entry; progress advances by one per entry out of selected.size().
     */
    private void export() throws DAOException {
        startProgress("export", "Export entries");
        File exportZip = zip;

        // A name not ending in lax, ignoring case, gets .lax appended: refs becomes refs.lax,
        // while refs.LAX is kept.
        if (!exportZip.getName().toLowerCase().endsWith("lax"))
            exportZip = new File(exportZip.getAbsolutePath() + ".lax");

        // This local stream hides the zip field, which holds the target file.
        ZipOutputStream zip = null;
        try {
            zip = new ZipOutputStream(new FileOutputStream(exportZip));
            int n = 0;
            for (LiteratureData literature : selected) {
                n++;
                fireProgressChanged("export", "Export entries", n, 0, selected.size(), 1);

                File pdf = new File("repository/" + literature.id + ".pdf");
                if (pdf.exists()) {
                    zip.putNextEntry(new ZipEntry(literature.id + ".pdf"));
                    byte[] b = new byte[BLOCKSIZE];
                    FileInputStream in = new FileInputStream(pdf);
                    try {
                        int count = 0;
                        while ((count = in.read(b)) != -1)
                            zip.write(b, 0, count);
                    } finally {
                        in.close();
                    }
                }

                // Named after the id so the import can pair it with <id>.pdf.
                zip.putNextEntry(new ZipEntry(literature.id + ".bib"));
                // getBytes without an argument uses the platform default charset, and the import
                // decodes with the default too, so both sides need matching defaults.
                byte[] b = literature.toXML().getBytes();
                zip.write(b, 0, b.length);
            }
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            // Progress is finished even when writing fails. Closing writes the zip directory, so
            // the archive is complete only after this; a stream that was never opened is null and
            // the exception is ignored.
            finishProgress("export");
            try {zip.close();} catch (Exception e) {}
        }
    }

    /**
     * Adds archive entries that are new by both id and title, creating any missing categories,
     * then copies the PDFs of the added entries into the repository directory.
     */
    private void importArchive() throws DAOException {
        startProgress("import", "Import entries");
        ZipFile file = null;
        try {
            ArrayList<String> ids = new ArrayList<String>();
            ArrayList<String> titles = new ArrayList<String>();

            // An archive entry is skipped when either its id or its title already exists locally.
            for (LiteratureData literature : getLiterature()) {
                ids.add(literature.id);
                titles.add(literature.title);
            }

            // Categories are keyed by name, because an archive's category id may differ from the
            // local one for the same name.
            Hashtable<String, CategoryData> categories = new Hashtable<String, CategoryData>();
            for (CategoryData category : getCategories())
                categories.put(category.name, category);

            file = new ZipFile(zip);
            ArrayList<String> importPDF = new ArrayList<String>();

            // the archive is walked twice: first the entries, then their PDFs
            int n = 0;
            // Each entry is counted once in each pass, so an archive of 10 entries reports steps 1
            // to 20.
            int max = file.size() * 2;
            Enumeration<? extends ZipEntry> e = file.entries();
            while (e.hasMoreElements()) {
                ZipEntry entry = e.nextElement();
                n++;
                fireProgressChanged("import", "Import entries", n, 0, max, 1);

                if (entry.getName().endsWith(".bib")) {
                    InputStream in = file.getInputStream(entry);
                    byte[] b = new byte[BLOCKSIZE];
                    int count;
                    StringBuffer bib = new StringBuffer();
                    // Decoded once as a whole, so a character split between two reads stays whole.
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    while ((count = in.read(b)) != -1)
                        bytes.write(b, 0, count);
                    bib.append(bytes.toString());
                    in.close();

                    LiteratureData literature = new LiteratureData(bib);

                    // Checking both lists also catches duplicates inside the same archive, since
                    // each accepted entry is added to them below.
                    if (!ids.contains(literature.id) && !titles.contains(literature.title)) {
                        // A local category with the same name wins, and its id replaces the
                        // archive's. Otherwise, an id other than NONE creates a category under the
                        // archive's id and name and stores it in the map for later entries, while
                        // NONE leaves the entry unsorted.
                        if (categories.containsKey(literature.category))
                            literature.categoryid = categories.get(literature.category).id;
                        else
                            if (!literature.categoryid.equals("NONE")) {
                                CategoryData category = new CategoryData();
                                category.name = literature.category;
                                category.id = literature.categoryid;
                                createCategory(category);
                                categories.put(category.name, category);
                            }

                        ids.add(literature.id);
                        titles.add(literature.title);
                        createLiterature(literature);
                        // Only PDFs of entries that were actually added are copied in the second
                        // pass.
                        importPDF.add(literature.id + ".pdf");
                    }
                }
            }

            // A fresh enumeration is needed because the first one is used up.
            Enumeration<? extends ZipEntry> e1 = file.entries();
            while (e1.hasMoreElements()) {
                ZipEntry entry = e1.nextElement();
                n++;
                fireProgressChanged("import", "Import entries", n, 0, max, 1);

                if (importPDF.contains(entry.getName())) {
                    File repository = new File("repository");
                    File target = new File(repository, entry.getName());
                    // An id such as ../x gives the entry name ../x.pdf, which resolves outside
                    // repository and is skipped.
                    if (!isInside(repository, target)) {
                        log.warn("Skipping entry outside of repository: " + entry.getName());
                        continue;
                    }
                    InputStream in = file.getInputStream(entry);
                    // An existing file is overwritten. The repository directory must already
                    // exist, or opening fails and ends the import, leaving rows already inserted
                    // in place.
                    FileOutputStream out = new FileOutputStream(target);
                    byte[] b = new byte[BLOCKSIZE];
                    int count;
                    while ((count = in.read(b)) != -1)
                        out.write(b, 0, count);
                    out.close();
                    in.close();
                }
            }
        } catch (Exception e) {
            throw new DAOException(e.getMessage());
        } finally {
            finishProgress("import");
            try {file.close();} catch (Exception e) {}
        }
    }

    /**
     * Compares canonical paths, with a separator appended to the base, so repository2/a.pdf does
     * not count as inside repository and neither does the base itself.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Runs on the thread started by export or importArchive and picks the job from importExport.
     * Exceptions are shown in an ExceptionDialog, since run cannot throw checked exceptions and no
     * caller is waiting for them.
     */
    public void run() {
        try {
            switch (importExport) {
                case IMPORT:
                    importArchive();
                    break;
                case EXPORT_ALL:
                    export();
                    break;
            }
        } catch (Exception e) {
            ExceptionDialog.show(LiteratureArchive.getInstance(), e);
        }
    }

    /**
     * The first call runs the constructor's schema setup; if that fails, _instance stays null and
     * the next call tries again.
     */
    public static LiteratureDAO getInstance() throws DAOException {
        if (_instance == null)
            _instance = new LiteratureDAO();
        return _instance;
    }
}
