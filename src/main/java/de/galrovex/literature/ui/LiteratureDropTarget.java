package de.galrovex.literature.ui;

import de.galrovex.LiteratureArchive;
import de.galrovex.common.ui.ExceptionDialog;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.BufferedReader;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Drop target for the literature archive. It accepts text (read as BibTeX, or a uri-list as a
 * file manager or a browser offers it: taken as a dropped file or URL), a file list or a URL.
 * Only the first offered flavor is checked, so a drag whose first flavor is something else is
 * rejected even if a later flavor would fit.
 */
public class LiteratureDropTarget extends DropTarget {

    private static final long serialVersionUID = 1L;

    /**
     * Invoked when a drag enters the DropSite; rejects unsupported data
     *
     */
    public synchronized void dragEnter(DropTargetDragEvent event) {
        try {
            Transferable tr = event.getTransferable();
            DataFlavor[] flavors = tr.getTransferDataFlavors();
            // With no flavors the drag is left alone rather than rejected.
            if(flavors.length <= 0) return;
            if(flavors[0].isFlavorTextType())
                return;
            if(flavors[0].isFlavorJavaFileListType())
                return;
            // URLs are recognised by the flavor's human-presentable name, not by its MIME type.
            if (flavors[0].getHumanPresentableName().equals("application/x-java-url")) {
                return;
            }
            event.rejectDrag();
        }catch(Exception e) {
            ExceptionDialog.show(LiteratureArchive.getInstance(), e);
        }
    }

    /**
     * Invoked while dragging over the DropSite; rejects unsupported data
     *
     */
    public synchronized void dragOver(DropTargetDragEvent event) {
    	// Same acceptance rule as dragEnter and drop; the three must stay in step.
    	Transferable tr = event.getTransferable();
        DataFlavor[] flavors = tr.getTransferDataFlavors();
        if(flavors.length <= 0) return;
        if(flavors[0].isFlavorTextType())
            return;
        if(flavors[0].isFlavorJavaFileListType())
            return;
        if (flavors[0].getHumanPresentableName().equals("application/x-java-url")) {
            return;
        }
        event.rejectDrag();
    }

    /**
     * This is called when you release the mouse over the dropsite
     *
     */
    public synchronized void drop(DropTargetDropEvent event) {

    	Transferable tr = event.getTransferable();
        DataFlavor[] flavors = tr.getTransferDataFlavors();

		try {
			if(flavors.length > 0) {
				if (flavors[0].isFlavorTextType()) {
			        event.acceptDrop(event.getDropAction());
			        String text = null;
			        Object data = tr.getTransferData(flavors[0]);
			        if(data instanceof String) {
			        	text = (String)data;
			        }
			        else {
			        	// A Reader, an InputStream (in the flavor's charset) or other text data
			        	BufferedReader reader = new BufferedReader(flavors[0].getReaderForText(tr));
				        StringBuffer buffer = new StringBuffer("");
				        String line = null;
				        try {
				            do {
				                line = reader.readLine();
				                // readLine strips line terminators, so each line gets its break back:
				                // LiteratureData reads BibTeX one line at a time.
				                if(line != null) buffer.append(line).append("\n");
				            }while(line != null);
				        } finally {
				            reader.close();
				        }
				        text = buffer.toString();
			        }
			        // A uri-list goes where a dropped file list or URL goes, its first URI only.
			        String uri = flavors[0].isMimeTypeEqual("text/uri-list") && text != null
			        		? text.trim().split("\r?\n")[0] : "";
			        if(uri.startsWith("file:")) {
			        	LiteratureArchive.getInstance().assign(new File(new URI(uri)));
			        	event.dropComplete(true);
			        	return;
			        }
			        if(uri.matches("https?:.*")) {
			        	LiteratureArchive.getInstance().assign(new URL(uri));
			        	event.dropComplete(true);
			        	return;
			        }
			        if(text != null) {
			        	LiteratureArchive.getInstance().readBibTex(text);
			        	event.dropComplete(true);
			        	return;
			        }
			    }
			    else if (flavors[0].isFlavorJavaFileListType() 
			    		&& LiteratureArchive.getInstance().getSelectedLiterature() != null) {
			        // Handles a file list
			        event.acceptDrop(event.getDropAction());
			        List files = (List)tr.getTransferData(flavors[0]);
			        // Only the first dropped file is assigned; any further files are ignored.
			        LiteratureArchive.getInstance().assign(new File(files.get(0).toString()));
			        event.dropComplete(true);
			        return;
			    }
			    else if (flavors[0].getHumanPresentableName().equals("application/x-java-url")) {
			    	event.acceptDrop(event.getDropAction());
			    	String surl = tr.getTransferData(flavors[0]).toString();
    				URL url = new URL(surl);
    				LiteratureArchive.getInstance().assign(url);
    				event.dropComplete(true);
    				return;
			    }
			    else {
			    	// no known flavour...
			    	JOptionPane.showMessageDialog(LiteratureArchive.getInstance(),
			    			"Wrong type of data", //$NON-NLS-1$
			    			"Error",JOptionPane.ERROR_MESSAGE);
			    }
			}
		    // reject if it wasnt successful
			event.rejectDrop();
		}
		catch(Exception e) {
			ExceptionDialog.show(LiteratureArchive.getInstance(), e);
		}

    }
}
