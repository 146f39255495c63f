/*
 * A toolbar strip that shows the current operation's label, a fixed 200 px progress bar with a
 * percentage text and a 24 px stop button, all in a fixed 500 x 38 area. It starts hidden. Each
 * progress event passed to progressChanged rewrites the label and the bar. The strip is shown only
 * while the event's state is 0 or 1. Clicks on the stop button go to the listener given to the
 * constructor.
 */
package de.galrovex.literature.ui;

import de.galrovex.common.ui.ActionButton;
import de.galrovex.common.ui.ProgressEvent;
import de.galrovex.common.ui.ProgressListener;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

public class ProgressPanel extends JToolBar implements ProgressListener {

	private static final long	serialVersionUID	= 1L;
	private JProgressBar progress;
	private ActionButton stopDownload;
	private JLabel label;
	
	public ProgressPanel(ActionListener listener) {
		
		this.label = new JLabel();
		
		this.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.setFloatable(false);
		this.setFocusable(false);
		this.setBorderPainted(false);
		this.setOpaque(false);
				
		add(label);
		this.addSeparator(new Dimension(5, 5));
		
		progress = new JProgressBar();
		progress.setMinimum(0);
		progress.setMaximum(100);
		progress.setValue(100);
		progress.setStringPainted(true);
		// The bar's text is set explicitly here and in progressChanged, so it shows this string
		// and not one computed from the bar's value.
		progress.setString("0%");
		progress.setMinimumSize(new Dimension(200, 16));
		progress.setMaximumSize(new Dimension(200, 16));
		progress.setPreferredSize(new Dimension(200, 16));
		
		add(progress);
		this.addSeparator(new Dimension(5, 5));

		stopDownload = new ActionButton(null, "stop", "images/stop.png", "Cancel download");
		stopDownload.setBorder(null);
		stopDownload.setMinimumSize(new Dimension(24, 24));
		stopDownload.setMaximumSize(new Dimension(24, 24));
		stopDownload.setPreferredSize(new Dimension(24, 24));
		stopDownload.addActionListener(listener);
		add(stopDownload);
		
		setMinimumSize(new Dimension(500, 38));
		setMaximumSize(new Dimension(500, 38));
		setPreferredSize(new Dimension(500, 38));

		// The panel stays hidden until an event with state 0 or 1 arrives.
		setVisible(false);
	}
	
	@Override
	public void progressChanged(ProgressEvent event) {
		
		// Label
		if (!label.getText().equals(event.getLabel())) {
			label.setText(event.getLabel());
		}
		
		// Progress
		progress.setMinimum(event.getMin());
		progress.setMaximum(event.getMax());
		progress.setValue(event.getValue());
		setVisible((event.getState() == 0 || event.getState() == 1));
		// The percentage is truncated, not rounded: value 999 with max 1000 gives 0.999 * 100 =
		// 99.9, shown as "99%".
		progress.setString((int)(((double)event.getValue()/event.getMax())*100.0) + "%");
		
		this.repaint();
		progress.repaint();
	}
	
}
