/*
 * Swing wizard that stacks three panels in the single grid cell of one frame: a loading label, a
 * panel showing a known client's login, password and TAN read-only with copy buttons, and a panel
 * where the user types them in. The constructor builds every panel, then creates a StepController
 * with this view and calls step1. loadPanelCredFound and loadPanelCredNotFound swap the loading
 * panel for one of the other two. Each Valider button checks the required fields, writes them into
 * the controller's current client and calls the controller's valider.
 */
package view;

import controller.StepController;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import object.Client;

public class WizzardBemvoView {

	/**
	 * The content pane uses a one-cell GridBagLayout. Panel visibility alone decides what the user
	 * sees.
	 */
	private JFrame frame;
	/**
	 * Shown at startup. The two credential panels start hidden in the same cell.
	 */
	private JPanel panelStep1;
	private JPanel panelCredFound;
	private JPanel panelCredNotFound;
	/**
	 * Both credential panel builders assign this field. After initialize it refers to the found
	 * panel's link field.
	 */
	private JTextField txtLink;
	private JTextField textFieldUserNameCredFound;
	private JTextField textFieldPasswordCredFound;
	private JTextField textFieldTanCredFound;
	private JTextField textFieldPassphraseCredFound;
	private JTextField textFieldUserNameCredNotFound;
	private JTextField textFieldPasswordCredNotFound;
	private JTextField textFieldPassphraseCredNotFound;
	
	/**
	 * Still null while initialize runs, which is why every listener checks it before use.
	 */
	private StepController stepController;
	
	
	/**
	 * Creates and shows the window on the event dispatch thread, as Swing requires. Any
	 * construction exception is only printed.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					WizzardBemvoView window = new WizzardBemvoView();
					window.frame.setVisible(true);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * initialize must come first so that all panels and fields exist before step1 can ask for one
	 * of them to be shown.
	 */
	public WizzardBemvoView() {
		initialize();
		stepController = new StepController(this);
		stepController.step1();
	}

	/**
	 * The user name is shown as clientId/userId, e.g. "123/P456". The not-found panel is not
	 * hidden here; it only stays hidden if it was never shown.
	 */
	public void loadPanelCredFound(Client client) {
		panelStep1.setVisible(false);
		panelCredFound.setVisible(true);
		textFieldUserNameCredFound.setText(client.getClientId()+"/"+client.getUserId());
		textFieldPasswordCredFound.setText(client.getPassword());
		textFieldTanCredFound.setText(client.getTan());
	}
	
	/**
	 * The entry fields keep whatever the user already typed; nothing is filled from the client.
	 */
	public void loadPanelCredNotFound(Client client) {
		panelStep1.setVisible(false);
		panelCredNotFound.setVisible(true);
	}
	
	/**
	 * Builds a 600x600 frame at (100,100) whose close button exits the JVM.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setBounds(100, 100, 600, 600);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The zero-filled sizes let the content set them. Weight 1.0 gives the single cell all
		// extra space, and the trailing MIN_VALUE entries add no real row or column.
		gridBagLayout.columnWidths = new int[2];
		gridBagLayout.rowHeights = new int[2];
		gridBagLayout.columnWeights = new double[]{1.0, Double.MIN_VALUE};
		gridBagLayout.rowWeights = new double[]{1.0, Double.MIN_VALUE};
		frame.getContentPane().setLayout(gridBagLayout);
		
		//ajout des panels
		initPanelStep1();
		// Every panel targets gridx 0, gridy 0. Only the step-1 panel is left visible; the other
		// two hide themselves at the end of their builders.
		initPanelCredFound();
		initPanelCredNotFound();
		
		
	}

	private void initPanelCredNotFound() {
		panelCredNotFound = new JPanel();
		// With a null layout each child is placed by its setBounds call. A child added without
		// bounds has zero size and never appears.
		panelCredNotFound.setLayout(null);
		GridBagConstraints gbc_panelCredNotFound = new GridBagConstraints();
		gbc_panelCredNotFound.fill = GridBagConstraints.BOTH;
		gbc_panelCredNotFound.gridx = 0;
		gbc_panelCredNotFound.gridy = 0;
		frame.getContentPane().add(panelCredNotFound, gbc_panelCredNotFound);
		
		txtLink = new JTextField();
		txtLink.setEditable(false);
		// Same address the Ouvrir button opens, so the user can read or select it.
		txtLink.setText("https://portal-pki-prod-be.nmvs.eu/NMVS_PORTAL_PKI");
		txtLink.setBounds(10, 36, 360, 20);
		panelCredNotFound.add(txtLink);
		txtLink.setColumns(10);
		txtLink.setBackground(Color.white);
		
		
		JButton btnOpenLink = new JButton("Ouvrir");
		btnOpenLink.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Guards against clicks before the controller exists.
				if(stepController!=null) {
					stepController.openBrowser("https://portal-pki-prod-be.nmvs.eu/NMVS_PORTAL_PKI");
				}
			}
			
		});
		btnOpenLink.setBounds(379, 35, 89, 23);
		panelCredNotFound.add(btnOpenLink);
		
		JLabel lblAfinDeTlcharger = new JLabel("1) Afin de télécharger le certificat, veuillez vous identifier sur le site suivant : ");
		lblAfinDeTlcharger.setBounds(10, 11, 538, 14);
		panelCredNotFound.add(lblAfinDeTlcharger);
		
		JLabel lblCred1 = new JLabel("A l'aide des paramètres de connexion que vous avez du recevoir par e-mail (de pha@bemvo.be).");
		lblCred1.setBounds(10, 67, 538, 14);
		panelCredNotFound.add(lblCred1);
		
		// Unlike the found panel, these fields are editable because the user types the credentials
		// received by e-mail.
		textFieldUserNameCredNotFound = new JTextField();
		textFieldUserNameCredNotFound.setBounds(110, 164, 260, 20);
		panelCredNotFound.add(textFieldUserNameCredNotFound);
		textFieldUserNameCredNotFound.setColumns(10);
		textFieldUserNameCredNotFound.setBackground(Color.white);
		
		JLabel lblUserName = new JLabel("User name :");
		lblUserName.setBounds(10, 167, 90, 14);
		panelCredNotFound.add(lblUserName);
		
		textFieldPasswordCredNotFound = new JTextField();
		textFieldPasswordCredNotFound.setBounds(110, 195, 260, 20);
		panelCredNotFound.add(textFieldPasswordCredNotFound);
		textFieldPasswordCredNotFound.setColumns(10);
		textFieldPasswordCredNotFound.setBackground(Color.white);
		
		JLabel lblPassword = new JLabel("Password :");
		lblPassword.setBounds(10, 198, 90, 14);
		panelCredNotFound.add(lblPassword);
		
		JLabel lblCred4 = new JLabel("Veuillez également entrer ces informations ci-dessous :");
		lblCred4.setBounds(10, 142, 538, 14);
		panelCredNotFound.add(lblCred4);
		
		JLabel lblCred2 = new JLabel("Ces paramètres sont : LOGIN-User name et Initial Password.");
		lblCred2.setBounds(10, 92, 538, 14);
		panelCredNotFound.add(lblCred2);
		
		JLabel lblCred3 = new JLabel("Lien pour s'enregistrer auprès de BeMVO ->");
		lblCred3.setBounds(10, 117, 360, 14);
		panelCredNotFound.add(lblCred3);
		
		JLabel lblUneFoisConnect = new JLabel("2) Une fois connecté, cliquez sur \"CERTIFICATE DOWNLOAD\",");
		lblUneFoisConnect.setBounds(10, 226, 538, 14);
		panelCredNotFound.add(lblUneFoisConnect);
		
		JLabel lblAfinDOuvrir = new JLabel("afin d'ouvrir la page permettant le téléchargement.");
		lblAfinDOuvrir.setBounds(10, 251, 538, 14);
		panelCredNotFound.add(lblAfinDOuvrir);
		
		JLabel lblUneFois = new JLabel("3) Veuillez alors entrer la valeur TAN, reçue par courrier dans le champ \"certificate TAN\" :");
		lblUneFois.setBounds(10, 276, 538, 14);
		panelCredNotFound.add(lblUneFois);
		
		JLabel lblSiveuillezContacterPhabemvobe = new JLabel("Si vous n'aves pas reçu le TAN, veuillez contacter pha@bemvo.be.");
		lblSiveuillezContacterPhabemvobe.setBounds(10, 301, 538, 14);
		panelCredNotFound.add(lblSiveuillezContacterPhabemvobe);
		
		JLabel lblCliquezEnsuite = new JLabel("4) Cliquez ensuite sur \"Download certificate\" et accepter le téléchargement.");
		lblCliquezEnsuite.setBounds(10, 326, 538, 14);
		panelCredNotFound.add(lblCliquezEnsuite);
		
		JLabel lblIlVousSera = new JLabel("Il vous sera alors notifié un message important, comprenant une passphrase.");
		lblIlVousSera.setBounds(10, 351, 528, 14);
		panelCredNotFound.add(lblIlVousSera);
		
		JLabel lblVeuillezCopierCette = new JLabel("Veuillez copier cette passphrase dans le champ ci-dessous:");
		lblVeuillezCopierCette.setBounds(10, 376, 538, 14);
		panelCredNotFound.add(lblVeuillezCopierCette);
		
		textFieldPassphraseCredNotFound = new JTextField();
		textFieldPassphraseCredNotFound.setBounds(110, 401, 260, 20);
		panelCredNotFound.add(textFieldPassphraseCredNotFound);
		textFieldPassphraseCredNotFound.setColumns(10);
		
		JLabel lblPassphrase = new JLabel("Passphrase :");
		lblPassphrase.setBounds(10, 401, 90, 14);
		panelCredNotFound.add(lblPassphrase);
		
		JButton btnValider = new JButton("Valider");
		// Runs the three-field check in validerNoCred rather than the passphrase-only check.
		btnValider.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				validerNoCred();
			}
			
		});
		btnValider.setBounds(167, 457, 118, 23);
		panelCredNotFound.add(btnValider);
		
		JLabel lblPourTerminer = new JLabel("5) Pour terminer, veuillez cliquer sur valider.");
		lblPourTerminer.setBounds(10, 432, 538, 14);
		panelCredNotFound.add(lblPourTerminer);
		
		JButton btnSenregistrer = new JButton("BeMVO");
		// Opens the registration form address, a different page from the portal link above.
		btnSenregistrer.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(stepController!=null) {
					stepController.openBrowser("https://bemvo.be/fr/form-euar/");
				}
			}
			
		});
		btnSenregistrer.setBounds(379, 117, 89, 23);
		panelCredNotFound.add(btnSenregistrer);
		
		JButton btnColler = new JButton("Coller");
		// Pastes clipboard text into the passphrase field. If the clipboard holds no text, getData
		// throws, the trace is printed and the field keeps its value.
		btnColler.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					String content = (String)clipboard.getData(DataFlavor.stringFlavor);
	                textFieldPassphraseCredNotFound.setText(content);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
		});
		btnColler.setBounds(379, 401, 89, 23);
		panelCredNotFound.add(btnColler);
			
		
		// Stays hidden until loadPanelCredNotFound makes it visible.
		panelCredNotFound.setVisible(false);
	}

	/**
	 * Same absolute layout as the not-found panel. The user name, password and TAN fields are
	 * read-only and filled later by loadPanelCredFound.
	 */
	private void initPanelCredFound() {
		panelCredFound = new JPanel();
		panelCredFound.setLayout(null);
		GridBagConstraints gbc_panelCredFound = new GridBagConstraints();
		gbc_panelCredFound.fill = GridBagConstraints.BOTH;
		gbc_panelCredFound.gridx = 0;
		gbc_panelCredFound.gridy = 0;
		frame.getContentPane().add(panelCredFound, gbc_panelCredFound);
		
		txtLink = new JTextField();
		txtLink.setEditable(false);
		txtLink.setText("https://portal-pki-prod-be.nmvs.eu/NMVS_PORTAL_PKI");
		txtLink.setBounds(10, 36, 360, 20);
		panelCredFound.add(txtLink);
		txtLink.setColumns(10);
		txtLink.setBackground(Color.white);
		
		
		JButton btnOpenLink = new JButton("Ouvrir");
		btnOpenLink.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(stepController!=null) {
					stepController.openBrowser("https://portal-pki-prod-be.nmvs.eu/NMVS_PORTAL_PKI");
				}
			}
			
		});
		btnOpenLink.setBounds(379, 35, 89, 23);
		panelCredFound.add(btnOpenLink);
		
		JLabel lblAfinDeTlcharger = new JLabel("1) Afin de télécharger le certificat, veuillez vous identifier sur le site suivant : ");
		lblAfinDeTlcharger.setBounds(10, 11, 538, 14);
		panelCredFound.add(lblAfinDeTlcharger);
		
		JLabel lblCred1 = new JLabel("A l'aide des informations suivantes :");
		lblCred1.setBounds(10, 67, 234, 14);
		panelCredFound.add(lblCred1);
		
		textFieldUserNameCredFound = new JTextField();
		// Read-only but with a white background, so it looks like a normal field whose text can
		// still be selected.
		textFieldUserNameCredFound.setEditable(false);
		textFieldUserNameCredFound.setBounds(110, 92, 260, 20);
		panelCredFound.add(textFieldUserNameCredFound);
		textFieldUserNameCredFound.setColumns(10);
		textFieldUserNameCredFound.setBackground(Color.white);
		
		
		JButton btnCopierUserName = new JButton("Copier");
		btnCopierUserName.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Puts the field text on the system clipboard. The null owner means no callback
				// when another program replaces it.
				StringSelection stringSelection = new StringSelection(textFieldUserNameCredFound.getText());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			}
			
		});
		btnCopierUserName.setBounds(379, 91, 89, 23);
		panelCredFound.add(btnCopierUserName);
		
		JLabel lblUserName = new JLabel("User name :");
		lblUserName.setBounds(10, 95, 90, 14);
		panelCredFound.add(lblUserName);
		
		textFieldPasswordCredFound = new JTextField();
		textFieldPasswordCredFound.setEditable(false);
		textFieldPasswordCredFound.setBounds(110, 124, 260, 20);
		panelCredFound.add(textFieldPasswordCredFound);
		textFieldPasswordCredFound.setColumns(10);
		textFieldPasswordCredFound.setBackground(Color.white);
		
		JButton btnCopierPassword = new JButton("Copier");
		btnCopierPassword.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				StringSelection stringSelection = new StringSelection(textFieldPasswordCredFound.getText());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			}
			
		});
		btnCopierPassword.setBounds(379, 123, 89, 23);
		panelCredFound.add(btnCopierPassword);
		
		JLabel lblPassword = new JLabel("Password :");
		lblPassword.setBounds(10, 127, 90, 14);
		panelCredFound.add(lblPassword);
		
		JLabel lblUneFoisConnect = new JLabel("2) Une fois connecté, cliquez sur \"CERTIFICATE DOWNLOAD\",");
		lblUneFoisConnect.setBounds(10, 152, 538, 14);
		panelCredFound.add(lblUneFoisConnect);
		
		JLabel lblAfinDOuvrir = new JLabel("afin d'ouvrir la page permettant le téléchargement.");
		lblAfinDOuvrir.setBounds(10, 177, 538, 14);
		panelCredFound.add(lblAfinDOuvrir);
		
		JLabel lblUneFois = new JLabel("3) Veuillez alors entrer la valeur suivante dans le champ \"certificate TAN\" :");
		lblUneFois.setBounds(10, 202, 538, 14);
		panelCredFound.add(lblUneFois);
		
		// Filled with the client's TAN by loadPanelCredFound.
		textFieldTanCredFound = new JTextField();
		textFieldTanCredFound.setEditable(false);
		textFieldTanCredFound.setBounds(110, 227, 260, 20);
		panelCredFound.add(textFieldTanCredFound);
		textFieldTanCredFound.setColumns(10);
		textFieldTanCredFound.setBackground(Color.white);
		
		JButton btnCopierTan = new JButton("Copier");
		btnCopierTan.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				StringSelection stringSelection = new StringSelection(textFieldTanCredFound.getText());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(stringSelection, null);
			}
			
		});
		btnCopierTan.setBounds(379, 226, 89, 23);
		panelCredFound.add(btnCopierTan);
		
		JLabel lblTan = new JLabel("Tan :");
		lblTan.setBounds(10, 230, 90, 14);
		panelCredFound.add(lblTan);
		
		JLabel lblCliquezEnsuite = new JLabel("4) Cliquez ensuite sur \"Download certificate\" et accepter le téléchargement.");
		lblCliquezEnsuite.setBounds(10, 255, 538, 14);
		panelCredFound.add(lblCliquezEnsuite);
		
		JLabel lblIlVousSera = new JLabel("Il vous sera alors notifié un message important, comprenant une passphrase.");
		lblIlVousSera.setBounds(20, 280, 528, 14);
		panelCredFound.add(lblIlVousSera);
		
		JLabel lblVeuillezCopierCette = new JLabel("Veuillez copier cette passphrase dans le champ ci-dessous:");
		lblVeuillezCopierCette.setBounds(20, 305, 528, 14);
		panelCredFound.add(lblVeuillezCopierCette);
		
		// The only editable field on this panel; valider requires it to be non-blank.
		textFieldPassphraseCredFound = new JTextField();
		textFieldPassphraseCredFound.setBounds(110, 330, 260, 20);
		panelCredFound.add(textFieldPassphraseCredFound);
		textFieldPassphraseCredFound.setColumns(10);
		
		JLabel lblPassphrase = new JLabel("Passphrase :");
		lblPassphrase.setBounds(10, 333, 90, 14);
		panelCredFound.add(lblPassphrase);
		
		JButton btnValider = new JButton("Valider");
		// Runs valider, which checks only the passphrase because the other values come from the
		// loaded client.
		btnValider.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				valider();
			}
			
		});
		btnValider.setBounds(172, 383, 118, 23);
		panelCredFound.add(btnValider);
		
		JLabel lblPourTerminer = new JLabel("5) Pour terminer, veuillez cliquer sur valider.");
		lblPourTerminer.setBounds(10, 358, 538, 14);
		panelCredFound.add(lblPourTerminer);
		
		JButton btnColler = new JButton("Coller");
		btnColler.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					String content = (String)clipboard.getData(DataFlavor.stringFlavor);
	                textFieldPassphraseCredFound.setText(content);
				}catch(Exception ex) {
					ex.printStackTrace();
				}
			}
			
		});
		btnColler.setBounds(379, 329, 89, 23);
		panelCredFound.add(btnColler);
			
		
		// Stays hidden until loadPanelCredFound makes it visible.
		panelCredFound.setVisible(false);
	}
	
	

	/**
	 * A horizontal BoxLayout with glue on both sides centres the loading label. The panel keeps
	 * its default visibility, so it is what shows first.
	 */
	private void initPanelStep1() {
		panelStep1 = new JPanel();
		GridBagConstraints gbc_panelStep1 = new GridBagConstraints();
		gbc_panelStep1.fill = GridBagConstraints.BOTH;
		gbc_panelStep1.gridx = 0;
		gbc_panelStep1.gridy = 0;
		frame.getContentPane().add(panelStep1, gbc_panelStep1);
		panelStep1.setLayout(new BoxLayout(panelStep1, BoxLayout.X_AXIS));
		
		JLabel lblChargement = new JLabel("Chargement...");
		panelStep1.add(Box.createHorizontalGlue());
		panelStep1.add(lblChargement);
		panelStep1.add(Box.createHorizontalGlue());
	}

	/**
	 * Does nothing while the controller is null. A blank or whitespace-only passphrase shows an
	 * error dialog, centred on screen because its parent is null. Otherwise the trimmed passphrase
	 * is stored on the controller's current client before control passes to the controller.
	 */
	private void valider() {
		if(this.stepController!=null) {
			if(this.textFieldPassphraseCredFound.getText().trim().isEmpty()) {
				String message = "Veuillez renseigner la passphrase obtenue!";
				JOptionPane.showMessageDialog(null, 
						message, 
						"Donnée manquante", 
						JOptionPane.ERROR_MESSAGE);
			}else {
				this.stepController.getCurrentClient().setPassphrase(this.textFieldPassphraseCredFound.getText().trim());
				this.stepController.valider();
			}
		}
	}
	
	/**
	 * Checks user name, password and passphrase in that order and reports only the first blank
	 * one. Nothing is written to the client until all three are filled.
	 */
	private void validerNoCred() {
		if(this.stepController!=null) {
			if(this.textFieldUserNameCredNotFound.getText().trim().isEmpty()) {
				String message = "Veuillez renseigner le User name obtenu!";
				JOptionPane.showMessageDialog(null, 
						message, 
						"Donnée manquante", 
						JOptionPane.ERROR_MESSAGE);
			}
			else if(this.textFieldPasswordCredNotFound.getText().trim().isEmpty()) {
				String message = "Veuillez renseigner le password obtenu!";
				JOptionPane.showMessageDialog(null, 
						message, 
						"Donnée manquante", 
						JOptionPane.ERROR_MESSAGE);
			}
			else if(this.textFieldPassphraseCredNotFound.getText().trim().isEmpty()) {
				String message = "Veuillez renseigner la passphrase obtenue!";
				JOptionPane.showMessageDialog(null, 
						message, 
						"Donnée manquante", 
						JOptionPane.ERROR_MESSAGE);
			}else {
				// Password and passphrase are trimmed before storing, so surrounding spaces from a
				// paste are dropped.
				this.stepController.getCurrentClient().setPassphrase(this.textFieldPassphraseCredNotFound.getText().trim());
				this.stepController.getCurrentClient().setPassword(this.textFieldPasswordCredNotFound.getText().trim());
				// When the login starts with the prefix, indexOf returns 0, so the substring
				// starts at 7, the prefix length. For example, "PHA-BE/12345" becomes "12345". The
				// check is case-sensitive, so "pha-be/12345" is kept whole.
				String login = this.textFieldUserNameCredNotFound.getText().trim();
				if(login.startsWith("PHA-BE/")) {
					login = login.substring(login.indexOf("PHA-BE/")+7);
				}
				// Only the user id is replaced; the client id of the current client is left as it
				// was.
				this.stepController.getCurrentClient().setUserId(login);
				this.stepController.valider();
			}
		}
	}

}
