/*
 * Drives the wizard's credential step. step1 reads the "apb" key from config.properties in the
 * working directory, looks for a matching Client among ParserBemvo.getClients(), and tells the
 * view which panel to show. The found or newly built client stays in currentClient, so step1 must
 * run before getCurrentClient or valider. valider reloads the file, overwrites the credential keys
 * from that client and writes everything back, so keys it does not set are kept.
 */
package controller;

import java.awt.Desktop;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.Properties;

import javax.swing.JOptionPane;

import object.Client;
import parser.ParserBemvo;
import view.WizzardBemvoView;

public class StepController {

	private static String CONFIG_FILE = "config.properties";
	private static String CLIENT_ID = "PHA-BE";
	
	private WizzardBemvoView view;
	private Client currentClient;
	
	public StepController(WizzardBemvoView view) {
		this.view = view;
	}

	public void step1() {
		// A missing file or key gives "", and trim drops stray spaces left in the value so they
		// cannot block the match.
		String apb = loadConfig().getProperty("apb", "").trim();
		for(Client client : ParserBemvo.getClients()) {
			// The first client with an equal apb wins and the loop stops there.
			if(apb.equals(client.getApb())) {
				currentClient = client;
				view.loadPanelCredFound(client);
				return;
			}
		}
		
		//pharmacie absente du fichier : les paramètres seront encodés par l'utilisateur
		currentClient = new Client();
		// Only the apb and the fixed client id are preset here; the view collects the remaining
		// fields from the user.
		currentClient.setApb(apb);
		currentClient.setClientId(CLIENT_ID);
		view.loadPanelCredNotFound(currentClient);
	}
	
	public Client getCurrentClient() {
		return currentClient;
	}
	
	public void openBrowser(String url) {
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void valider() {
		// Reloading before writing keeps unrelated keys, such as "autre=garde" in the tests.
		// Properties.setProperty rejects null values, so each credential field must be set before
		// this runs.
		Properties config = loadConfig();
		config.setProperty("apb", currentClient.getApb());
		config.setProperty("clientId", currentClient.getClientId());
		config.setProperty("userId", currentClient.getUserId());
		config.setProperty("password", currentClient.getPassword());
		config.setProperty("passphrase", currentClient.getPassphrase());
		try (FileOutputStream out = new FileOutputStream(CONFIG_FILE)) {
			config.store(out, null);
			JOptionPane.showMessageDialog(null, 
					"La configuration a bien été enregistrée.", 
					"Configuration", 
					JOptionPane.INFORMATION_MESSAGE);
		} catch(Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, 
					"La configuration n'a pas pu être enregistrée.", 
					"Configuration", 
					JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * A read failure is only printed, and the caller gets an empty Properties instead of an
	 * exception.
	 */
	private Properties loadConfig() {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(CONFIG_FILE)) {
			config.load(in);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return config;
	}

}
