/*
 * Talks to an eWON device over HTTP. It reads and writes variables through the rcgi.bin/vows
 * endpoints, fetches the device's configuration text, communication settings and tag list, and
 * writes user-list changes to a temporary file. Every request is a GET built by getMethod and run
 * by executeAndCheck on one shared HttpClient, which sends credentials from LoginManager
 * preemptively and can prompt through LoginManagerAuthPrompter. The protocol type ($ptype$) is
 * read lazily once and cached; it picks the suffix of the read and write URLs. Read responses are
 * parsed by convertToMap, which maps eWON names back to the caller's names and converts each value
 * by its type code. Configuration texts are cached in fields until they are blank or a refresh is
 * forced.
 */
package biz.belralia.viewon.rtdp;

import biz.belralia.viewon.editor.project.TagList;
import biz.belralia.viewon.editor.project.UserList;
import biz.belralia.viewon.rtdp.utils.ScriptToolkit;
import biz.belralia.viewon.rtdp.utils.ScriptUID;
import biz.belralia.viewon.rtdp.utils.TagToolkit;

import fr.zallavel.glips.rtda.config.LoginManager;
import fr.zallavel.glips.svgeditor.NodeIterator;
import fr.zallavel.glips.svgeditor.project.xmlfile.Tag;
import fr.zallavel.glips.svgeditor.project.xmlfile.User;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScheme;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.auth.CredentialsNotAvailableException;
import org.apache.commons.httpclient.auth.CredentialsProvider;
import org.apache.commons.httpclient.auth.RFC2617Scheme;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class EwonHttpConnection {

    /**
     * Thrown by readViewONPType when no valid $ptype$ value comes back. It extends IOException, so
     * callers that catch IOException also catch it. As a non-static inner class, it needs an
     * enclosing connection to be created.
     */
    public class ViewONNotSupportedException extends IOException {
        private static final long serialVersionUID = -5304732117406214319L;

        public ViewONNotSupportedException() {
            super("Ewon doesn't support viewON Feature");
        }
    }

    /**
     * getMessage returns the field set by the constructor rather than Throwable's own detail
     * message, which stays null because super() gets no argument.
     */
    public class ServerException extends Exception {
        private static final long serialVersionUID = -3973558685977268622L;
        private String message;

        public ServerException(String message) {
            super();
            this.setMessage(message);
        }

        private void setMessage(String message) {
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * Registered as the CredentialsProvider in the constructor, so HttpClient asks it for
     * credentials when a challenge must be answered.
     */
    public class LoginManagerAuthPrompter implements CredentialsProvider {

        public LoginManagerAuthPrompter() {
        }

        public Credentials getCredentials(final AuthScheme authscheme,
                final String host, int port, boolean proxy)
                throws CredentialsNotAvailableException {
            // With no scheme there is nothing to answer, so null means no credentials are offered.
            if (authscheme == null) {
                return null;
            }
            try {
                // Basic and Digest both extend RFC2617Scheme, so both lead to the login dialog;
                // any other scheme is refused.
                if (authscheme instanceof RFC2617Scheme) {

                    // ShowLoginDialog returns false when the user cancels, which ends the
                    // authentication with an exception instead of retrying with old values.
                    boolean abort = !LoginManager.getInstance()
                            .ShowLoginDialog(serverAddress);

                    if (abort) {
                        throw new CredentialsNotAvailableException(
                                "Aborted by user");
                    }

                    // User and password are read after the dialog, so the values just entered are
                    // the ones used.
                    return new UsernamePasswordCredentials(LoginManager
                            .getInstance().getCurrentUser(), LoginManager
                            .getInstance().getCurrentPassword());
                } else {
                    throw new CredentialsNotAvailableException(
                            "Unsupported authentication scheme: "
                                    + authscheme.getSchemeName());
                }

            } catch (RuntimeException e) {
                // Runtime failures from the login dialog are wrapped, so HttpClient sees the
                // checked exception it expects from a provider.
                throw new CredentialsNotAvailableException(e.getMessage(), e);
            }
        }
    }

    private static final Logger logger = Logger
            .getLogger(EwonHttpConnection.class);

    private final String serverAddress;
    /**
     * Per-instance factory; the constructor sets its entity features before convertToMap asks it
     * for any builder.
     */
    private final DocumentBuilderFactory docBuildFactory = DocumentBuilderFactory
            .newInstance();
    /**
     * Static, so every connection in the JVM shares it: the same script code always gets the same
     * UID, assigned on first use by getEwonScript.
     */
    private static final Map<String, Integer> scriptsID = new HashMap<String, Integer>();
    /**
     * -1 means not yet read; getViewONPType fills it on first use, and it stays cached afterwards.
     */
    private int viewONPType = -1;

    /**
     * Kept as a field so releaseOpenMethods can close its idle connections.
     */
    private final MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
    private final HttpClient httpClient = new HttpClient(connectionManager);
    /**
     * A retry count of 0 means a failed request is not retried.
     */
    private final DefaultHttpMethodRetryHandler retryhandler = new DefaultHttpMethodRetryHandler(
            0, true);

    /**
     * When not null, it is sent as the Cookie header on every request built by getMethod.
     */
    private String m2webCookie = null;
    
    public EwonHttpConnection(String serverAddress, String m2webCookie) {
        // prepend "http://" if no scheme is given
        if (serverAddress.startsWith("http"))
            this.serverAddress = serverAddress;
        else
            this.serverAddress = "http://" + serverAddress;
        logger.debug("this.serverAddress = " + this.serverAddress);
        if (serverAddress.isEmpty()) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            logger.debug("Address is empty, stack trace: ");
            for (StackTraceElement e : trace) {
                logger.debug(" * " + e.toString());
            }
        }

        // do not resolve external entities in the responses
        try {
            // If the parser rejects a feature, only a warning is logged and parsing still goes
            // ahead with its defaults.
            docBuildFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuildFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuildFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (ParserConfigurationException e) {
            logger.warn("Cannot disable external entities ", e);
        }
        docBuildFactory.setExpandEntityReferences(false);

        this.m2webCookie = m2webCookie;

        // Preemptive mode sends the credentials captured here with the first request, without
        // waiting for a challenge; later changes in LoginManager reach the client only through the
        // prompter.
        httpClient.getParams().setAuthenticationPreemptive(true);
        Credentials defaultcreds = new UsernamePasswordCredentials(
                LoginManager.getInstance().getCurrentUser(),
                LoginManager.getInstance().getCurrentPassword());
        httpClient.getState().setCredentials(AuthScope.ANY, defaultcreds);
        httpClient.getParams().setParameter(CredentialsProvider.PROVIDER,
                new LoginManagerAuthPrompter());
    }

    /**
     * Returns true only for status 200; any other status or any exception gives false, and the
     * body is then left unread. Callers still release the connection in their finally blocks.
     */
    private boolean executeAndCheck(GetMethod method) {
        // Execute the method.
        try {
            int statusCode = httpClient.executeMethod(method);

            // Check to see if it worked
            if (statusCode != HttpStatus.SC_OK) {

                return false;
            }

            return true;

        } catch (Exception e) {
            logger.error("Fatal transport error: ", e);
            return false;
        }
    }


    /**
     * Types 1 to 3 give true and 0 or any other value gives false. The first call can make a
     * network read, which throws ViewONNotSupportedException rather than returning false when
     * $ptype$ cannot be read.
     */
    public boolean isViewONSupported() throws ViewONNotSupportedException,
            IOException {
        int viewONType = getViewONPType();
        switch (viewONType) {
        case 0:
            return false;
        case 1:
            return true;
        case 2:
            return true;
        case 3:
            return true;
        }

        return false;
    }

    /**
     * URI with escaped=false treats the string as unescaped and percent-encodes it, so "?_vars=a
     * b" is sent as "?_vars=a%20b".
     */
    private GetMethod getMethod(final String url) throws URIException {
        final GetMethod method = new GetMethod(new URI(url, false).toString());
        method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                retryhandler);
        if (m2webCookie != null)
            method.addRequestHeader("Cookie", m2webCookie);
        // Lets the method answer authentication challenges through the client's credentials and
        // prompter.
        method.setDoAuthentication(true);
        return method;
    }

    /**
     * Keeps the input order and length: script names become the eWON script line with its UID,
     * URL-encoded as UTF-8, and other names are cut to their last path segment.
     */
    protected static String[] getEwonVarNames(final String[] names) throws IOException {
        List<String> returnedValues = new LinkedList<String>();
        for (String name : names)  {
            if (ScriptToolkit.isScript(name)) {
                returnedValues.add(URLEncoder.encode(getEwonScript(name), "UTF-8"));
            }
            else {
                returnedValues.add(getEwonVarName(name));
            }
        }
        return returnedValues.toArray(new String[returnedValues.size()]);
    }
    /**
     * For "group/sub/Temp", lastIndexOf gives 9, so index is 10 and "Temp" is returned. A name
     * with no slash gives index 0 and is returned whole. For "a/", index equals the length, so
     * "a/" is returned unchanged.
     */
    protected static String getEwonVarName(String name) {
        // for glips script we use the script code
        if (ScriptToolkit.isScript(name)) {
            return ScriptToolkit.getScriptLine(ScriptToolkit.getScriptCode(name));
        }
        // We remove the part of qualifiedName before tag Name
        int index = name.lastIndexOf("/") + 1;
        if (index < name.length())
            return name.substring(index);
        return name;
    }
    /**
     * The first sight of a script code takes ScriptUID.next(); later calls reuse the stored UID,
     * so a script keeps the same id in the line it builds.
     */
    public static String getEwonScript(String script) {
        String scriptCode = ScriptToolkit.getScriptCode(script);
        if (!scriptsID.containsKey(scriptCode)) {
            scriptsID.put(scriptCode, ScriptUID.next());
        }
        return ScriptToolkit.getScriptLine(scriptsID.get(scriptCode).intValue(), scriptCode);
    }
    /**
     * Builds the script line without a UID, the same form getEwonVarName gives for a script, so
     * the two can be compared.
     */
    public static String getGlipsScript(String script) {
        String scriptCode = ScriptToolkit.getScriptCode(script);
        return ScriptToolkit.getScriptLine(scriptCode);
    }


    // returns the original name whose eWON name matches the given name
    protected static String getGraffitiVarName(final String name, final String[] ewonNames, final Set<String> orgNames) {
        // A script response name is matched against the sent names by their URL-encoded forms. The
        // matching sent name is decoded and turned into its UID-free script line, so it can equal
        // getEwonVarName of an original name. If several sent names match, the last one wins.
        String glipsName = name;
        if (ScriptToolkit.isScriptResponse(name)) {
            for (String ewonName : ewonNames) {
                try {
                    if (ewonName.contains(URLEncoder.encode(glipsName, "UTF-8")))
                        glipsName = getGlipsScript(URLDecoder.decode(ewonName, "UTF-8"));
                }
                catch (UnsupportedEncodingException e) {
                    logger.error("cannot getGraffitiVarName : ", e);
                }
            }
        }

		// This is a linear search. If two original names reduce to the same eWON name, which one
		// is returned depends on the set's iteration order.
		for (String orgName : orgNames) {
            if (getEwonVarName(orgName).contentEquals(glipsName))
                return orgName;
        }
        // No match gives "", which convertToMap then uses as the key.
        return "";
    }


    /**
     * A null or blank response, or a parse failure, gives an empty map. Otherwise each "var" under
     * a "vars" node is mapped back to its original name, filtered by quality and converted by
     * type. A bad var is logged and skipped, while the others are still read.
     */
    protected Map<String, Object> convertToMap(String response, final Map<String, Integer> namesTypes, final String[] ewonNames) {
        Map<String, Object> returndMap = new HashMap<String, Object>();
        
        if (response == null || response.trim().isEmpty()) {
            return returndMap;
        }
        
        // build the response xml document
        Document doc = null;
        try {
            DocumentBuilder docBuild = docBuildFactory.newDocumentBuilder();
            // Parse the response
            
            doc = docBuild.parse(new ByteArrayInputStream(response.getBytes()));
            
        } catch (Exception e) {
            logger.error("Cannot convert to Map ", e);
            return returndMap;
        }

        // There was no Xml document.
        if (doc == null)
            return returndMap;

        // get the root element
        Element root = doc.getDocumentElement();

        // get the iterator over the response nodes
        NodeIterator it = new NodeIterator(root);

        // iterate over the nodes
        Node currentVars;

        while (it.hasNext()) {
            currentVars = it.next();
            
            if (currentVars == null)
                continue;

            String nodeNameVars = currentVars.getNodeName();
            if (nodeNameVars == null || !nodeNameVars.equals("vars")) {
                continue;
            }

            NodeIterator itvar = new NodeIterator(currentVars);
            while (itvar.hasNext()) {
                Node currentVar = itvar.next();

                String nodeNameVar = currentVar.getNodeName();
                try {
                    if (nodeNameVar != null && nodeNameVar.equals("var")) {

                        NamedNodeMap attributes = currentVar.getAttributes();

                        // get Graffiti var name
                        String ewonVarName = attributes.getNamedItem("name").getNodeValue();
                        // varName is "" when no original name matches this eWON name.
                        String varName = getGraffitiVarName(ewonVarName, ewonNames, namesTypes.keySet());

                        // get quality of variable and checks its validity
                        String nodeValueQuality = attributes.getNamedItem("quality").getNodeValue();
                        // Only values that pass the quality test enter the map. A var with a bad
                        // quality is simply missing from the result, which readViewONPType relies
                        // on.
                        if (isValidQuality(nodeValueQuality)) {

                            // get variable value
                            String ewonVarValue = attributes.getNamedItem("value").getNodeValue();

                            // convert the value to its type
                            Object varValue = getGraffitiValue(ewonVarValue, namesTypes.get(varName), TagToolkit.getAttribute(varName));
                            
                            // A later var that maps to the same name overwrites the earlier value.
                            returndMap.put(varName, varValue);
                        }
                    }
                } catch (Exception e) {
                    logger.error("invalid Xml file received as response ", e);
                }
            }
        }

        return returndMap;
    }

    /**
     * Type codes 1 and 5 return text, 2 and 7 a Double, 3 an Integer, 4 the raw string, and any
     * other code null. A non-numeric value for a numeric code throws NumberFormatException, and a
     * null type or attribute throws NullPointerException.
     */
    protected static Object getGraffitiValue(String varValue, final Integer type, final String attribute) {
        switch (type) {
        case 1:
        case 5: {
            if (attribute.length() == 0) {
                // With no attribute, a boolean spelled "true"/"True" or "false"/"False" becomes
                // "1" or "0"; any other text passes through.
                if (varValue.equals("true") || varValue.equals("True"))
                    return "1";
                else if (varValue.equals("false") || varValue.equals("False"))
                    return "0";
                else
                    return varValue;
            }
            else if (attribute.contentEquals("almstate")){
                // Alarm state codes map to words, e.g. "2" gives "alarm". An unmapped code such as
                // "1" is returned unchanged.
                if (varValue.contentEquals("0")) {
                    return "none";
                } else if (varValue.contentEquals("2")) {
                    return "alarm";
                } else if (varValue.contentEquals("3")) {
                    return "ack";
                } else if (varValue.contentEquals("4")) {
                    return "rtn";
                }
                return varValue;
            }  else if (attribute.contentEquals("almtype")){
                // Alarm type codes 0 to 5 map to words, e.g. "5" gives "lowlow"; other values pass
                // through.
                if (varValue.contentEquals("0")) {
                    return "none";
                } else if (varValue.contentEquals("1")) {
                    return "high";
                } else if (varValue.contentEquals("2")) {
                    return "low";
                } else if (varValue.contentEquals("3")) {
                    return "level";
                } else if (varValue.contentEquals("4")) {
                    return "highhigh";
                }else if (varValue.contentEquals("5")) {
                    return "lowlow";
                }
                return varValue;
            }  else
                 return varValue;
        }
        case 2:
        case 7:
            // The primitive result is boxed into a Double.
            return Double.parseDouble(varValue);
        case 3:
            // intValue truncates toward zero: "12.9" gives 12 and "-2.7" gives -2.
            return Double.valueOf(Double.parseDouble(varValue)).intValue();
        case 4: {
            return varValue;
        }
        default:
            return null;
        }
    }

    /**
     * This is a threshold, not a mask. For values 0 to 255 it matches testing bit 0x80, so 192
     * passes and 64 fails. Non-numeric text throws NumberFormatException, which convertToMap
     * catches per var.
     */
    protected static boolean isValidQuality(String nodeValue) {
        int quality = Integer.parseInt(nodeValue);
        // returns quality bit "GOOD". (bit 0 -> 0x80, bit 6 -> 0x40, etc.)
        return (quality > 127);
    }

    protected String buildReadUrl(final String names[]) throws IOException {
        StringBuffer fullUrl = new StringBuffer();
        logger.debug("buildReadUrl - " + serverAddress);
        if (serverAddress.isEmpty()) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            logger.debug("Address is empty, stack trace: ");
            for (StackTraceElement e : trace) {
                logger.debug(" * " + e.toString());
            }
        }

        // getCommandExtension can trigger the first $ptype$ read. With type 2 and names {"A","B"},
        // the result is ".../readVars_2?_vars=A,B"; an empty array leaves the URL ending in
        // "_vars=".
        fullUrl.append(serverAddress + "/rcgi.bin/vows/readVars"
                + getCommandExtension() + "?_vars=");
        if (names.length > 0) {
            fullUrl.append(names[0]);
            for (int i = 1; i < names.length; i++) {
                fullUrl.append(",");
                fullUrl.append(names[i]);
            }
        }

        return fullUrl.toString();
    }

    /**
     * Types 0 and 1 and any unlisted value give no suffix; 2 gives "_2" and 3 gives "_3".
     */
    private String getCommandExtension() throws ViewONNotSupportedException,
            IOException {
        int viewONType = getViewONPType();

        StringBuilder extension = new StringBuilder("");

        switch (viewONType) {
        case 0:
            break;
        case 1:
            break;
        case 2:
            extension.append("_2");
            break;
        case 3:
            extension.append("_3");
            break;
        }

        return extension.toString();

    }

    protected String buildWriteUrl(final String name, final String value)
            throws ViewONNotSupportedException, IOException {
        logger.debug("buildWriteUrl - " + serverAddress);
        if (serverAddress.isEmpty()) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            logger.debug("Address is empty, stack trace: ");
            for (StackTraceElement e : trace) {
                logger.debug(" * " + e.toString());
            }
        }
        // Name and value are inserted as given; getMethod percent-encodes the whole URL later.
        // With type 3, name "T" and value "5", the result is
        // ".../writeVar_3?_varName=T&_varValue=5".
        return (serverAddress + "/rcgi.bin/vows/writeVar"
                + getCommandExtension() + "?_varName=" + name + "&_varValue=" + value);
    }

    /*
     * Reads the viewON protocol type ($ptype$) from the eWON; throws
     * ViewONNotSupportedException if it cannot be read.
     */
    public int readViewONPType() throws IOException,
            ViewONNotSupportedException {
        StringBuffer fullUrl = new StringBuffer();
        logger.debug("readViewONPType - " + serverAddress);
        if (serverAddress.isEmpty()) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            logger.debug("Address is empty, stack trace: ");
            for (StackTraceElement e : trace) {
                logger.debug(" * " + e.toString());
            }
        }
        // Built without getCommandExtension because the type is not known yet; that call would go
        // back to getViewONPType and recurse.
        fullUrl.append(serverAddress + "/rcgi.bin/vows/readVars?_vars=$ptype$");

        logger.debug("reading $type$ form " + serverAddress);

        GetMethod method = getMethod(fullUrl.toString());
        String response = "";
        try {
            if (executeAndCheck(method)) {
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                method.getResponseBodyAsStream()))) {
                    String responseLine;
                    while ((responseLine = in.readLine()) != null) {
                        // readLine drops line breaks, so the lines are joined directly, which is
                        // harmless for the XML parser.
                        response += responseLine;
                    }
                }
            }

        } catch (Exception e) {
            // On a transport or read failure the response stays "", which leads to an empty map
            // and the exception below.
            logger.error("Fatal protocol violation: ", e);
        } finally {
            // Release the connection.
            method.releaseConnection();
        }

        Map<String, Integer> namesTypes = new HashMap<String, Integer>();
        // Type 3 makes getGraffitiValue return an Integer. "$ptype$" has no slash, so
        // getEwonVarName leaves it unchanged and it matches itself.
        namesTypes.put("$ptype$", 3);

        Map<String, Object> results = convertToMap(response, namesTypes, new String[] { "$ptype$" });

        if (results.size() == 0) {
            throw new ViewONNotSupportedException();
        }

        // The cast holds because type 3 always yields an Integer when a value is present.
        return (Integer) results.get("$ptype$");
    }

    protected void setViewONPType(int viewONPType) {
        this.viewONPType = viewONPType;
    }

    protected int getViewONPType() throws ViewONNotSupportedException,
            IOException {
        // A failed read throws before the setter runs, so the field stays -1 and the next call
        // tries again.
        if (viewONPType == -1) {
            setViewONPType(readViewONPType());
        }
        return viewONPType;
    }

    /**
     * Builds an export-block parameter for one field. Start and end times, in epoch milliseconds,
     * are added only when greater than 0, so 0 leaves that bound out. They are formatted in the
     * default time zone as a 15-character day-month-year_hour-minute-second text.
     */
    static String buildExportBlockHistoricalData(final String field,
                                                 final long startDate,
                                                 final long endDate) {
        StringBuffer exp = new StringBuffer("$dtHL$ftB$ctG");
        SimpleDateFormat fmt = new SimpleDateFormat("ddMMyyyy_HHmmss");
        exp.append("$tn").append(field);
        if (startDate > 0) {
            Date start = new Date(startDate);
            exp.append("$st").append(fmt.format(start));
        }
        if (endDate > 0) {
            Date end = new Date(endDate);
            exp.append("$et").append(fmt.format(end));
        }
        return exp.toString();
    }

    public void releaseOpenMethods() {
        // A timeout of 0 closes every connection that is currently idle; connections in use are
        // not touched.
        connectionManager.closeIdleConnections(0);
    }

    /**
     * Both caches hold raw text from readString. A failed read stores "", which counts as blank,
     * so the next call fetches again.
     */
    private String commconfig;
    private String config;

    public String getEWONName() throws IOException {
        // Uses the cached configuration unless it is blank; returns "" when no "Identification:"
        // line exists.
        getConfig(false);
        return extractValueFromEwonInfo(config, "Identification");
    }

    public String getSerialnumber() throws IOException {
        // Returns the text after "SerNum:" on its line, or "" if that line is absent.
        getCommConfig();
        return extractValueFromEwonInfo(commconfig, "SerNum");
    }

    // returns "majorversion#minorversion#code"
    public String getFirmWareVersion() throws IOException {
        // With lines "FwrVerHi:14", "FwrVerLo:2" and "CodeName:rel5s12", the result is "14#2#12";
        // a missing part gives an empty string, e.g. "##".
        logger.debug("Reading firmware version - " + serverAddress);
        getCommConfig();
        final String majorVersion = extractIntValueFromEwonInfo(commconfig,
                "FwrVerHi");
        String minorVersion = extractIntValueFromEwonInfo(commconfig,
                "FwrVerLo");
        final String codeName = extractCodeNameFromEwonInfo(commconfig);
        return (majorVersion + "#" + minorVersion + "#" + codeName);
    }

    private String getCommConfig() throws IOException {
        // Fetched only once while non-blank; there is no forced refresh as getConfig has.
        if (StringUtils.isBlank(commconfig)) {
            if (serverAddress.isEmpty()) {
                StackTraceElement[] trace = new Throwable().getStackTrace();
                logger.debug("Address is empty, stack trace: ");
                for (StackTraceElement e : trace) {
                    logger.debug(" * " + e.toString());
                }
            }
            StringBuffer fullUrl = new StringBuffer();
            fullUrl.append(serverAddress
                    + "/rcgi.bin/ParamForm?AST_Param=$dtES$ftT$fn");
            commconfig = readString(fullUrl.toString());
        }
        return commconfig;
    }

    /**
     * Returns the body decoded as ISO-8859-1 only for status 200, and "" otherwise. An IOException
     * other than HttpException propagates after the connection is released.
     */
    private String readString(String url) throws IOException {
        GetMethod method = getMethod(url);

        try {
            if (executeAndCheck(method)) {
                return IOUtils.toString(method.getResponseBodyAsStream(),
                        "ISO_8859_1");
            }
        } catch (HttpException e) {
            logger.error("Fatal protocol violation: ", e);
        } finally {
            // Release the connection.
            method.releaseConnection();
        }

        return "";
    }

    private static String extractValueFromEwonInfo(String file, String keyWord) {
        String result = "";
        // MULTILINE lets ^ and $ match at each line, and the first matching line wins. keyWord
        // becomes part of the regex, and the keys passed here are plain letters.
        Pattern p = Pattern.compile("^(" + keyWord + "):(.*)$",
                Pattern.MULTILINE);
        Matcher m = p.matcher(file);

        if (m.find()) {
            result = m.group(2);
        }
        return result;
    }

    private static String extractIntValueFromEwonInfo(String file,
            String keyWord) {
        String result = "";
        // Only a value of 1 to 3 digits filling the rest of the line matches, so "FwrVerHi:1234"
        // gives "".
        Pattern p = Pattern.compile("^(" + keyWord + "):(\\d{1,3})$",
                Pattern.MULTILINE);
        Matcher m = p.matcher(file);

        if (m.find()) {
            result = m.group(2);
        }
        return result;
    }

    private String extractCodeNameFromEwonInfo(String file) {
        String result = "";
        // The greedy group 2 backtracks to the last "s" on the line, and group 4 takes the digits
        // right after it. "CodeName:rel5s12" gives "12", while a line whose last "s" has no digits
        // after it gives "".
        Pattern p = Pattern.compile("^(CodeName):(.*)(s)(\\d*)(.*)$",
                Pattern.MULTILINE);
        Matcher m = p.matcher(file);

        if (m.find()) {
            result = m.group(4);
        }
        return result;
    }

    // Retrieve TagList from the eWON
    public List<Tag> getTagList() throws Exception {
        // Returns null, not an empty list, when the status is not 200 or an HttpException occurs;
        // other failures propagate to the caller.
        StringBuffer fullUrl = new StringBuffer();
        logger.debug("Retrieving tag list via HTTP - " + serverAddress);
        if (serverAddress.isEmpty()) {
            StackTraceElement[] trace = new Throwable().getStackTrace();
            logger.debug("Address is empty, stack trace: ");
            for (StackTraceElement e : trace) {
                logger.debug(" * " + e.toString());
            }
        }
        fullUrl.append(serverAddress
                + "/rcgi.bin/ParamForm?AST_Param=$$dtTL$fn");
        GetMethod method = getMethod(fullUrl.toString());
        List<Tag> tagList = null;
        try {
            if (executeAndCheck(method)) {
                // Read the response body.
                try (BufferedReader in = new BufferedReader(
                        new InputStreamReader(
                                method.getResponseBodyAsStream(),
                                "ISO_8859_1"))) {
                    // The response is read as ISO-8859-1 and parsed by TagList.build from the
                    // reader.
                    tagList = TagList.build(in);
                }
            }
        } catch (HttpException e) {
            logger.error("Fatal protocol violation: ", e);
        } finally {
            // Release the connection.
            method.releaseConnection();
        }
        return tagList;
    }

    public List<User> getUserList(boolean forceConfigRead) throws IOException {
        // A failed fetch of the configuration propagates; only a failure inside UserList.build
        // falls back to an empty list.
        getConfig(forceConfigRead);
        try {
            return UserList.build(new StringReader(config));
        } catch (IOException e) {
            logger.error("User list cannot be read:" + e.getMessage());
        }
        return new LinkedList<User>();
    }

    private String getConfig(boolean forceConfigRead) throws IOException {
        // forceConfigRead refetches even a cached text, which getUserList uses to see current
        // users.
        if (StringUtils.isBlank(config) || forceConfigRead) {
            StringBuffer fullUrl = new StringBuffer();
            if (serverAddress.isEmpty()) {
                StackTraceElement[] trace = new Throwable().getStackTrace();
                logger.debug("Address is empty, stack trace: ");
                for (StackTraceElement e : trace) {
                    logger.debug(" * " + e.toString());
                }
            }
            logger.debug("Reading config - " + serverAddress);
            fullUrl.append(serverAddress
                    + "/rcgi.bin/ParamForm?AST_Param=$dtCF$ftT$fn");
            config = readString(fullUrl.toString());
        }
        return config;

    }

    /**
     * The temp file is created before the write, so on a write failure null is returned and the
     * file stays on disk. On success, the caller gets the file holding the diff in ISO-8859-1 and
     * is responsible for it.
     */
    public File updateUserList(List<User> modifiedUserList) throws IOException {
        File tempFile = File.createTempFile("userList", ".cfg");
        try (FileOutputStream fos = new FileOutputStream(tempFile)) {
            String diff = UserList.getDiffUserList(modifiedUserList);

            IOUtils.write(diff, fos, "ISO_8859_1");

        } catch (IOException e) {
            logger.error("User list cannot be read:" + e.getMessage());
            return null;
        }
        return tempFile;
    }

    public String getServerAddress() {
        return serverAddress;
    }
}
