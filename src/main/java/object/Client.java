/*
 * Mutable holder for one pharmacy's credentials, filled by the parser or by the controller and
 * view, then read by StepController.valider. Each field stays null until its setter runs. nom can
 * be set but not read, and tan is kept but not written to the configuration.
 */
package object;

public class Client {

	private String clientId;
	private String userId;
	private String password;
	private String tan;
	private String apb;
	private String nom;
	private String passphrase;
	
	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTan() {
		return tan;
	}

	public void setTan(String tan) {
		this.tan = tan;
	}

	public String getApb() {
		return apb;
	}

	public void setApb(String apb) {
		this.apb = apb;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPassphrase() {
		return passphrase;
	}

	public void setPassphrase(String passphrase) {
		this.passphrase = passphrase;
	}

}
