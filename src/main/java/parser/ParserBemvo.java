/*
 * Reads the semicolon-separated file credentials.csv from the working directory, skips its header
 * line and builds one Client per remaining line from fixed column positions. On any exception the
 * stack trace is printed and the clients read so far are returned, so a bad line ends the read
 * early.
 */
package parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import object.Client;

public class ParserBemvo {
	
	
	private static int INDEX_CLIENT_ID = 3;
	private static int INDEX_USER_ID = 4;
	private static int INDEX_PASSWORD = 5;
	private static int INDEX_TAN = 6;
	private static int INDEX_NOM = 15;
	
	public static ArrayList<Client> getClients() {
		
		
		String fileName = "credentials.csv";
		File csvFile = new File(fileName);
		String line = "";
		String csvSplitBy = ";";
		
		ArrayList<Client> clients = new ArrayList<Client>();
		try{
			try (BufferedReader br = new BufferedReader(new FileReader(csvFile))) {
				
				//header
				line = br.readLine();
				
				//traitement des lignes
				while ((line = br.readLine()) != null) {

				    // The limit of -1 keeps trailing empty fields, so blank last columns still
				    // count toward the 16 columns needed for the name at position 15.
				    String[] clientLine = line.split(csvSplitBy, -1);  
				    Client client = new Client();
				    client.setClientId(clientLine[INDEX_CLIENT_ID]);
				    client.setPassword(clientLine[INDEX_PASSWORD]);
				    client.setTan(clientLine[INDEX_TAN]);
				    client.setUserId(clientLine[INDEX_USER_ID]);
				    // The apb value is the user id minus its first character, e.g. "P1234" gives
				    // "1234". An empty user id throws here.
				    client.setApb(client.getUserId().substring(1));
				    client.setNom(clientLine[INDEX_NOM]);
				    clients.add(client);

				}


			}
			return clients;
		} catch(Exception ex){
			ex.printStackTrace();
		}
		
		return clients;
	}

}
