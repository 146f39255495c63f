/*
 * Edits the proxy and PDF reader settings kept in the frame's "options" preferences node. The
 * constructor loads stored values into the fields and lays out label and component pairs in a
 * grid; commit writes them back to the same keys. checkProxy enables the host and port fields only
 * while the proxy box is ticked, and it runs at construction and on each action event the dialog
 * receives.
 */
package de.galrovex.literature.ui;

import de.galrovex.common.ui.ApplicationDialog;
import de.galrovex.common.ui.ApplicationFrame;
import de.galrovex.common.ui.BackgroundPanel;
import de.galrovex.common.ui.FileField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class OptionDialog extends ApplicationDialog implements ActionListener {

    private static final long  serialVersionUID = 1L;
    
    private JTextField   proxyHost = new JTextField( 30 );
    private JTextField   proxyPort = new JTextField( 5 );
    private JCheckBox    useProxy  = new JCheckBox();
    private FileField    pdfReader = new FileField();
    
    /**
     * Shared by all addProperty calls, so the insets and anchor set in the constructor apply to
     * every row.
     */
    private GridBagConstraints constraints = new GridBagConstraints();

    public OptionDialog( ApplicationFrame frame ) {
        super( frame, "Options", 650, 200, true, true, false );

        JPanel panel = new BackgroundPanel();
        
        panel.setLayout( new GridBagLayout() );

        constraints.insets = new Insets(2, 5, 2, 5);
        constraints.anchor = GridBagConstraints.WEST;
        
        Preferences prefs = frame.getPreferences().getNode("options");
        useProxy.setSelected( prefs.getBoolean("useProxy", false) );
        useProxy.addActionListener( this );
        proxyHost.setText( prefs.get("proxyHost", "") );
        // The port is read back as text even though commit stores it with putInt; Preferences
        // keeps ints as strings, so get returns that number's digits.
        proxyPort.setText( prefs.get("proxyPort", "") );
        pdfReader.setFilename( prefs.get("pdfReader", "") );
        
        addProperty( panel, "Use proxy:", useProxy, 0, 0, 1 );
        addProperty( panel, "Proxy host:", proxyHost, 0, 1, 1 );
        addProperty( panel, "Proxy port:", proxyPort, 0, 2, 1 );
        addProperty( panel, "PDF-Reader location:", pdfReader, 0, 3, 1, false );
        
        getContentPanel().add( panel, BorderLayout.CENTER );
        
        // Runs once here so the fields start enabled or disabled to match the loaded checkbox
        // state.
        checkProxy();
    }
    
    @Override
    public void actionPerformed( ActionEvent e ) {
        super.actionPerformed( e );
        // Re-evaluates the field state after the base handling; the checkbox registers this
        // dialog, so each toggle updates the host and port fields.
        checkProxy();
    }
    
    /**
     * Puts the label at col and the component at col + 1, spanning width columns. gridwidth is
     * reset to 1 for the label because a previous call may have left it wider.
     */
    private void addProperty(JPanel panel, String title, JComponent component, int col, int row, int width, boolean border) {
        constraints.gridx      = col;
        constraints.gridy      = row;
        constraints.gridwidth  = 1;
        JLabel label           = new JLabel( title );
        Font   normFont        = label.getFont().deriveFont( Font.PLAIN );
        label.setFont( normFont );
        panel.add(label, constraints);
        
        constraints.gridx     = col+1;
        constraints.gridwidth = width;
        if( border ) 
            component.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        panel.add(component, constraints);
    }
    
    private void addProperty(JPanel panel, String title, JComponent component, int col, int row, int width) {
        // Draws a gray line border by default; the PDF reader row passes false to skip it.
        addProperty( panel, title, component, col, row, width, true );
    }
    
    public void commit() {
        Preferences prefs = frame.getPreferences().getNode("options");
        
        prefs.putBoolean("useProxy", this.useProxy.isSelected());
        prefs.put("proxyHost", this.proxyHost.getText());
        // Stores 8080 when the port text is not an integer, for example when it is empty or "abc".
        int proxy = 8080;
        try {
            proxy = Integer.parseInt( this.proxyPort.getText() );
        } catch (Exception e) {
            // nothing to do here
        }
        prefs.putInt("proxyPort", proxy);
        prefs.put("pdfReader", this.pdfReader.getFilename());
    }

    public void checkProxy() {
        if( useProxy.isSelected() ) {
            proxyHost.setEnabled( true );
            proxyPort.setEnabled( true );
        } else {
            proxyHost.setEnabled( false );
            proxyPort.setEnabled( false );
        }
    }
}
