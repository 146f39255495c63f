package de.galrovex.common.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * Writes the start-up state on the splash screen that the JVM shows from the jar's manifest.
 */
public class SplashScreen {

	public static void setSplashState(String state) {
		java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
		if (splash == null || !splash.isVisible())
			return;
		Dimension size = splash.getSize();
		Graphics2D g = splash.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, size.height - 20, size.width, 20);
		g.setColor(Color.BLACK);
		g.drawString(state, 10, size.height - 6);
		g.dispose();
		splash.update();
	}

	public static void hideSplash() {
		java.awt.SplashScreen splash = java.awt.SplashScreen.getSplashScreen();
		if (splash != null && splash.isVisible())
			splash.close();
	}
}
