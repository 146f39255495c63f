/*
 * Accepts directories and files whose names end in ".pdf" in any letter case, for use in file
 * choosers.
 */
package de.galrovex.literature.ui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PDFFilter extends FileFilter {

    @Override
    public boolean accept( File f ) {
        if( f.getName().toLowerCase().endsWith(".pdf") || f.isDirectory() ) return true;
        return false;
    }

    @Override
    public String getDescription() {
        return "PDF file";
    }

}
