package fr.zallavel.glips.svgeditor.actions.updatenotifier;

import biz.belralia.utils.gui.JActionLinkLabel;

import fr.zallavel.glips.svgeditor.Version;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The panel of the main window telling that a new version of the editor is available, with the link
 * to download it and the link to hide the notice of this version
 */
public class UpdateNotificationPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = Logger.getLogger(UpdateNotificationPanel.class);

	/**
	 * the link to the download page, and the link hiding the notice
	 */
	private JActionLinkLabel downloadLink, hideLink;

	/**
	 * the new version and the URL it is downloaded from
	 */
	private String version, downloadUrl;

	/**
	 * Creates the panel, hidden
	 */
	public UpdateNotificationPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 10, 2));
		setBackground(new Color(255, 255, 204));
		setVisible(false);
	}

	/**
	 * Sets the texts of the links
	 * 
	 * @param newVersion the new version
	 * @param isAvailableText the text following the version, telling it is available
	 * @param hideText the text of the link hiding the notice
	 */
	public void setLabelText(String newVersion, String isAvailableText, String hideText) {
		removeAll();
		downloadLink = new JActionLinkLabel("viewON " + newVersion + " " + isAvailableText, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					Desktop.getDesktop().browse(new URI(downloadUrl));
				} catch (Exception ex) {
					logger.error("Failed to open the download page " + downloadUrl, ex);
				}
			}
		});
		hideLink = new JActionLinkLabel(hideText, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Version.hideVersion(version);
				setVisible(false);
			}
		});
		add(downloadLink);
		add(hideLink);
		revalidate();
	}

	/**
	 * Sets what the links act on
	 * 
	 * @param version the new version, hidden by the hide link
	 * @param downloadUrl the URL opened by the download link
	 */
	public void setClickEvent(String version, String downloadUrl) {
		this.version = version;
		this.downloadUrl = downloadUrl;
	}
}
