// STAND-IN for the eWON router (a device, not rebuilt): serves the HTTP and FTP requests of the editor on 127.0.0.1, see the class comment.
package ewon;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN for the eWON router (not the device, not part of the editor): it serves on 127.0.0.1
 * what the editor asks the device for, from the data file ewon.txt beside it.
 * <ul>
 * <li>HTTP, with Basic authentication by the user and password it was started with:
 * <code>/rcgi.bin/vows/readVars?_vars=a,b</code> (the variables of the data file, as XML) and
 * <code>/rcgi.bin/ParamForm?AST_Param=...</code> naming <code>dtES</code>, <code>dtCF</code>
 * or <code>dtTL</code> (the text of these exports);</li>
 * <li>FTP (Apache FtpServer), same user, on a folder holding <code>usr/viewon/js</code> and
 * <code>usr/viewon/css/images</code>; an uploaded <code>config.txt</code> changes the users of
 * the <code>:UserList</code> section of <code>dtCF</code> it names by their <code>UserId</code>.</li>
 * </ul>
 * Start: <code>EwonStandIn user password [httpPort ftpPort [ftpFolder]]</code> (port 0 or none:
 * free ports; no folder: a new temporary one); it prints its ports.
 */
public class EwonStandIn {

	/**
	 * the sections of the data file, by name, as lines
	 */
	private final Map<String, List<String>> data = new HashMap<String, List<String>>();

	private final HttpServer httpServer;
	private final FtpServer ftpServer;
	private final Listener ftpListener;

	/**
	 * Starts the stand-in
	 * 
	 * @param user the user of HTTP and FTP
	 * @param password its password
	 * @param httpPort the HTTP port, 0 for a free one
	 * @param ftpPort the FTP port, 0 for a free one
	 * @param ftpFolder the folder served by FTP
	 * @throws Exception if a server can't start
	 */
	public EwonStandIn(final String user, final String password, int httpPort, int ftpPort, File ftpFolder) throws Exception {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(EwonStandIn.class.getResourceAsStream("ewon.txt"),
				StandardCharsets.ISO_8859_1))) {
			List<String> section = null;
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("[")) {
					data.put(line.substring(1, line.length() - 1), section = new ArrayList<String>());
				} else if (section != null) {
					section.add(line);
				}
			}
		}

		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		httpServer.createContext("/rcgi.bin/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange);
			}
		}).setAuthenticator(new BasicAuthenticator("eWON") {
			@Override
			public boolean checkCredentials(String login, String pass) {
				return user.equals(login) && password.equals(pass);
			}
		});
		httpServer.start();

		new File(ftpFolder, "usr/viewon/js").mkdirs();
		new File(ftpFolder, "usr/viewon/css/images").mkdirs();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(ftpPort);
		ftpListener = listenerFactory.createListener();
		serverFactory.addListener("default", ftpListener);
		BaseUser ftpUser = new BaseUser();
		ftpUser.setName(user);
		ftpUser.setPassword(password);
		ftpUser.setHomeDirectory(ftpFolder.getAbsolutePath());
		ftpUser.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		serverFactory.getUserManager().save(ftpUser);
		Map<String, Ftplet> ftplets = new HashMap<String, Ftplet>();
		ftplets.put("config", new DefaultFtplet() {
			@Override
			public FtpletResult onUploadEnd(FtpSession session, FtpRequest request) throws FtpException, IOException {
				FtpFile file = session.getFileSystemView().getFile(request.getArgument());
				if (file.getName().equals("config.txt")) {
					updateUsers(Files.readAllLines(((File) file.getPhysicalFile()).toPath(), StandardCharsets.ISO_8859_1));
				}
				return FtpletResult.DEFAULT;
			}
		});
		serverFactory.setFtplets(ftplets);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
	}

	/**
	 * Answers an HTTP request
	 * 
	 * @param exchange the request
	 * @throws IOException if the answer can't be sent
	 */
	private void reply(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath(), query = String.valueOf(exchange.getRequestURI().getRawQuery());
		StringBuilder body = null;
		if (path.endsWith("/vows/readVars") && query.startsWith("_vars=")) {
			body = new StringBuilder("<?xml version=\"1.0\"?><response><vars>");
			for (String name : query.substring(6).split(",")) {
				for (String variable : data.get("readVars")) {
					if (variable.startsWith(name + "=")) {
						body.append("<var name=\"" + name + "\" value=\"" + variable.substring(name.length() + 1) + "\" quality=\"192\"/>");
					}
				}
			}
			body.append("</vars></response>");
		} else if (path.endsWith("/ParamForm") && query.startsWith("AST_Param=")) {
			for (String export : new String[] { "dtES", "dtCF", "dtTL" }) {
				if (query.contains(export)) {
					body = new StringBuilder();
					synchronized (this) {
						for (String line : data.get(export)) {
							body.append(line).append("\r\n");
						}
					}
				}
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.ISO_8859_1);
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length > 0 ? bytes.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * Changes the users of the configuration as an uploaded config.txt says
	 * 
	 * @param upload the lines of the config.txt
	 */
	private synchronized void updateUsers(List<String> upload) {
		Map<String, Map<String, String>> changes = new HashMap<String, Map<String, String>>();
		applyUserLines(upload, changes, true);
		applyUserLines(data.get("dtCF"), changes, false);
	}

	/**
	 * Goes through the user lines of a configuration: reads them into the changes, or replaces
	 * those the changes hold
	 * 
	 * @param lines the lines of the configuration
	 * @param changes the changed lines of the users, by user id
	 * @param reading whether the lines are read into the changes
	 */
	private static void applyUserLines(List<String> lines, Map<String, Map<String, String>> changes, boolean reading) {
		boolean inList = false;
		Map<String, String> user = null;
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			int colon = line.indexOf(':');
			if (colon == 0) {
				inList = line.trim().equals(":UserList");
			} else if (inList && colon > 0) {
				String key = line.substring(0, colon), value = line.substring(colon + 1);
				if (key.equals("UserId")) {
					user = reading ? new HashMap<String, String>() : changes.get(value);
					if (reading) {
						changes.put(value, user);
					}
				} else if (user != null && reading) {
					user.put(key, value);
				} else if (user != null && user.containsKey(key)) {
					lines.set(i, key + ":" + user.get(key));
				}
			}
		}
	}

	/**
	 * @return the HTTP port
	 */
	public int getHttpPort() {
		return httpServer.getAddress().getPort();
	}

	/**
	 * @return the FTP port
	 */
	public int getFtpPort() {
		return ftpListener.getPort();
	}

	/**
	 * Stops the servers
	 */
	public void stop() {
		httpServer.stop(0);
		ftpServer.stop();
	}

	/**
	 * Starts the stand-in and prints its ports
	 * 
	 * @param args user password [httpPort ftpPort [ftpFolder]]
	 * @throws Exception if a server can't start
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: EwonStandIn user password [httpPort ftpPort [ftpFolder]]");
			return;
		}
		File folder = args.length > 4 ? new File(args[4]) : Files.createTempDirectory("ewon").toFile();
		EwonStandIn standIn = new EwonStandIn(args[0], args[1], args.length > 3 ? Integer.parseInt(args[2]) : 0,
				args.length > 3 ? Integer.parseInt(args[3]) : 0, folder);
		System.out.println("eWON stand-in on 127.0.0.1: HTTP port " + standIn.getHttpPort() + ", FTP port "
				+ standIn.getFtpPort() + ", FTP folder " + folder.getAbsolutePath());
	}
}
