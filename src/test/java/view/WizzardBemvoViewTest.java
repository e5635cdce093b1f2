/*
 * Drives the real wizard end to end. Each test writes credentials.csv and config.properties,
 * starts WizzardBemvoView.main and waits for its frame. It then finds fields and buttons by
 * walking the Swing component tree and clicks them on the event thread. Results are checked in the
 * rewritten config.properties, on the system clipboard, or in the message of the modal dialog that
 * clickDialog reads and closes. The shared frame is disposed after each test, and a test that
 * restarts the wizard disposes it first so demarrer picks up the new frame.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import parser.ParserBemvo;

//tests lancés dans target/test-run (voir pom.xml), sous Xvfb et dbus-run-session
public class WizzardBemvoViewTest {

	/**
	 * The tests treat this single data row as pharmacy 123456 with user P123456, password pw1 and
	 * tan tan1.
	 */
	private static final String CSV = "header\n0;BE;PHA;PHA-BE;P123456;pw1;tan1;7;8;9;10;11;12;13;14;Pharmacie Test\n";
	private static final String ENREGISTRE = "La configuration a bien été enregistrée.";
	
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	private JFrame frame;

	@After
	public void fermer() {
		if(frame!=null) {
			frame.dispose();
		}
	}

	@Test
	public void demarrageTrouveLaPharmacie() throws Exception {
		demarrer("apb=123456\n");
		// Indexes count the showing text fields in tree order. The user name is shown as client id
		// and user id joined by a slash.
		assertEquals("PHA-BE/P123456", field(1).getText());
		assertEquals("pw1", field(2).getText());
		assertEquals("tan1", field(3).getText());
		frame.dispose();
		
		//colonnes de fin vides (pas de nom)
		write("credentials.csv", "header\n0;BE;PHA;PHA-BE;P123456;pw1;tan1;;;;;;;;;\n");
		demarrer(null);
		assertEquals("tan1", field(3).getText());
	}

	@Test
	public void pharmacieAbsenteOuFichierManquant() throws Exception {
		demarrer("apb=999999\n");
		// Exactly one BeMVO button marks the panel for an unknown pharmacy.
		assertEquals(1, buttons("BeMVO").size());
		frame.dispose();
		
		// With the CSV deleted the parser returns no clients, and the wizard must still open the
		// same panel.
		new File("credentials.csv").delete();
		assertTrue(ParserBemvo.getClients().isEmpty());
		demarrer(null);
		assertEquals(1, buttons("BeMVO").size());
	}

	@Test
	public void validerPharmacieTrouvee() throws Exception {
		demarrer("apb=123456\nautre=garde\n");
		// Coller fills the passphrase from the clipboard, as the saved passphrase shows.
		clipboard.setContents(new StringSelection("phrase 1"), null);
		click(buttons("Coller").get(0));
		assertEquals(ENREGISTRE, clickDialog("Valider"));
		assertEquals("garde", assertConfig("123456", "P123456", "pw1", "phrase 1").getProperty("autre"));
	}

	@Test
	public void validerPharmacieAbsente() throws Exception {
		demarrer("apb=999999\n");
		// The surrounding spaces and the "PHA-BE/" prefix must be dropped: the saved userId is
		// P999999.
		field(1).setText(" PHA-BE/P999999 ");
		field(2).setText("pw9");
		clipboard.setContents(new StringSelection("phrase 9"), null);
		click(buttons("Coller").get(0));
		assertEquals(ENREGISTRE, clickDialog("Valider"));
		assertConfig("999999", "P999999", "pw9", "phrase 9");
	}

	@Test
	public void champVideRefuse() throws Exception {
		demarrer("apb=123456\n");
		// On the found panel only the passphrase is checked. On the other panel the user name is
		// checked first, then the password.
		assertEquals("Veuillez renseigner la passphrase obtenue!", clickDialog("Valider"));
		frame.dispose();
		
		demarrer("apb=999999\n");
		assertEquals("Veuillez renseigner le User name obtenu!", clickDialog("Valider"));
		field(1).setText("PHA-BE/P999999");
		assertEquals("Veuillez renseigner le password obtenu!", clickDialog("Valider"));
		// A refused validation must leave config.properties without the passphrase key.
		assertFalse(config().containsKey("passphrase"));
	}

	@Test
	public void copierDansLePressePapiers() throws Exception {
		demarrer("apb=123456\n");
		for(int i = 0; i < 3; i++) {
			click(buttons("Copier").get(i));
			// Copier button i copies text field i+1.
			assertEquals(field(i+1).getText(), clipboard.getData(DataFlavor.stringFlavor));
		}
	}

	@Test
	public void ouvrirLesLiens() throws Exception {
		//navigateur de test : GIO lance ce script, qui note l'URL reçue
		File urls = new File("urls.txt").getAbsoluteFile();
		urls.delete();
		write("navigateur.sh", "#!/bin/sh\necho \"$1\" >> " + urls + "\n");
		new File("navigateur.sh").setExecutable(true);
		new File("applications").mkdir();
		write("applications/navigateur.desktop", "[Desktop Entry]\nType=Application\nName=Navigateur\nExec="
				+ new File("navigateur.sh").getAbsolutePath() + " %u\n");
		write("mimeapps.list", "[Default Applications]\nx-scheme-handler/https=navigateur.desktop\n");
		
		demarrer("apb=999999\n");
		click(buttons("Ouvrir").get(0));
		click(buttons("BeMVO").get(0));
		// Polls up to 100 times every 100 ms until the script has appended both URLs, one per
		// line.
		for(int i = 0; i < 100 && (!urls.exists() || Files.readAllLines(urls.toPath()).size() < 2); i++) {
			Thread.sleep(100);
		}
		List<String> lines = Files.readAllLines(urls.toPath());
		assertTrue(lines.contains("https://portal-pki-prod-be.nmvs.eu/NMVS_PORTAL_PKI"));
		assertTrue(lines.contains("https://bemvo.be/fr/form-euar/"));
	}

	/**
	 * A null config reuses the files already on disk. frame is cleared so the loop waits, up to
	 * 100 rounds of 50 ms, for a showing frame.
	 */
	private void demarrer(String config) throws Exception {
		if(config!=null) {
			write("credentials.csv", CSV);
			write("config.properties", config);
		}
		frame = null;
		WizzardBemvoView.main(new String[0]);
		for(int i = 0; frame == null && i < 100; i++) {
			Thread.sleep(50);
			for(Frame f : Frame.getFrames()) {
				if(f.isShowing()) {
					frame = (JFrame) f;
				}
			}
		}
	}

	private void write(String fileName, String content) throws Exception {
		Files.write(new File(fileName).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private Properties config() throws Exception {
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream("config.properties")) {
			config.load(in);
		}
		return config;
	}

	/**
	 * clientId is always expected to be PHA-BE, whether the pharmacy came from the CSV or not.
	 */
	private Properties assertConfig(String apb, String userId, String password, String passphrase) throws Exception {
		Properties config = config();
		assertEquals(apb, config.getProperty("apb"));
		assertEquals("PHA-BE", config.getProperty("clientId"));
		assertEquals(userId, config.getProperty("userId"));
		assertEquals(password, config.getProperty("password"));
		assertEquals(passphrase, config.getProperty("passphrase"));
		return config;
	}

	private JTextField field(int index) {
		return find(frame, JTextField.class).get(index);
	}

	private List<JButton> buttons(String text) {
		List<JButton> buttons = new ArrayList<JButton>();
		for(JButton button : find(frame, JButton.class)) {
			if(button.getText().equals(text)) {
				buttons.add(button);
			}
		}
		return buttons;
	}

	/**
	 * Depth-first and limited to showing components, so the fields of hidden panels do not shift
	 * the indexes used by field().
	 */
	private <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for(Component child : container.getComponents()) {
			if(type.isInstance(child) && child.isShowing()) {
				found.add(type.cast(child));
			}
			if(child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	private void click(JButton button) throws Exception {
		// invokeAndWait runs the click on the event thread and waits for it, so the effects are
		// visible when this returns.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	//le clic ouvre un JOptionPane modal : on lit son message puis on le ferme
	private String clickDialog(String text) throws Exception {
		JButton button = buttons(text).get(0);
		// invokeLater is used because a modal dialog would block doClick. The loop then polls
		// every 50 ms, at most 100 times, and returns null if no dialog shows.
		SwingUtilities.invokeLater(button::doClick);
		for(int i = 0; i < 100; i++) {
			Thread.sleep(50);
			for(Window window : Window.getWindows()) {
				if(window instanceof JDialog && window.isShowing()) {
					String message = find(window, JOptionPane.class).get(0).getMessage().toString();
					window.dispose();
					return message;
				}
			}
		}
		return null;
	}

}
