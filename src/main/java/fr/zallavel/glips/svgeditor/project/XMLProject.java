package fr.zallavel.glips.svgeditor.project;

import biz.belralia.viewon.rtda.access.ACL;

import fr.zallavel.glips.library.Toolkit;
import fr.zallavel.glips.library.monitor.IMonitor;
import fr.zallavel.glips.rtda.database.DataBaseToolkit;
import fr.zallavel.glips.svgeditor.project.xmlfile.Module;
import fr.zallavel.glips.svgeditor.project.xmlfile.Root;
import fr.zallavel.glips.svgeditor.project.xmlfile.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jibx.runtime.BindingDirectory;
import org.jibx.runtime.IBindingFactory;
import org.jibx.runtime.IMarshallingContext;
import org.jibx.runtime.IUnmarshallingContext;
import org.jibx.runtime.JiBXException;

/**
 * This is the controller of a project of the SVG editor.
 * 
 * 
 */

public class XMLProject {

    /**
     * a log4j logger
     */
    private final static Logger logger = Logger.getLogger(XMLProject.class);
    /**
     * the uri of the workspace of the project
     */
    private String workspacePathUri;
    /**
     * the project name
     */
    private String projectName;
    /**
     * the uri encoded version of the project name
     */
    private String projectNameUri;
    /**
     * the project's XML root
     */
    private Root projectroot;
    /**
     * the uri of the directory where the project resides
     */
    private String projectPathUri;
    /**
     * the set of the roles used by the current project
     */
    private EnumSet<ACL> usedRoles;

    //constructors---------------------------------------------------------------

    /**
     * Constructor for opening existing projects
     * 
     * @param projectUri
     *            the uri of the XML project file *.gv
     * @param workspacePathUri
     *            the path of the workspace directory
     * @param projectName
     */
    private XMLProject(URI projectUri, String workspacePathUri, String projectName) throws FileNotFoundException, URISyntaxException, UnsupportedEncodingException {
        this.workspacePathUri = workspacePathUri;
        this.projectName = projectName;
        projectNameUri = Toolkit.uriEncode(projectName);

        //the project path
        projectPathUri = Toolkit.fileStringToUriString(Toolkit.uriStringToFileString(workspacePathUri)
                + File.separator + projectName + File.separator);

        // creation project root des fichiers XML 
        try (FileInputStream in = new FileInputStream(new File(projectUri))) {

            IBindingFactory bfact = BindingDirectory.getFactory(Root.class);
            IUnmarshallingContext uctx = bfact.createUnmarshallingContext();

            Object obj = uctx.unmarshalDocument(in, null);
            // Any other document type is ignored and the root stays null.
            if (obj instanceof Root) {
                projectroot = (Root) obj;
            }
        } catch (JiBXException | IOException e) {
            // Read failures, including a missing file, are only logged and end here, leaving
            // projectroot null.
            logger.error("Cannot read project file :", e);
        }

    }

    /**
     * Constructor for a new project in a new directory
     * 
     * @param root
     *            the root of the new project
     * @param workspacePathUri
     *            the path of workspace
     * @param projectName
     */
    private XMLProject(Root root, String workspacePathUri, String projectName) throws URISyntaxException, UnsupportedEncodingException {
        this.workspacePathUri = workspacePathUri;
        this.projectName = projectName;
        projectNameUri = Toolkit.uriEncode(projectName);

        //the project path
        projectPathUri = new File(new File(new URI(workspacePathUri)).getPath() + File.separator
                + projectName + File.separator).toURI().toASCIIString();

        // The given root is kept as is; its id is only reset when the project is saved.
        projectroot = root;
    }

    /**
     * Remove the extension from a string in parameter.
     * 
     * @param filename
     *            the path from which we want to remove the extension.
     * @return the path without any extension.
     */
    private static String removeExt(String filename) {
        // With ext > 0, a name starting with its only dot, such as ".project", is kept whole. Only
        // the last extension is removed, so "a.b.gv" gives "a.b".
        int ext = filename.lastIndexOf('.');
        if (ext > 0) {
            return filename.substring(0, ext);
        } else {
            return filename;
        }
    }

    /**
     * The target file must sit at least two directories deep, since both its parent and
     * grandparent are used. Name, workspace and project path are all taken from it before writing.
     * For example, /ws/p1/p1.gv gives the name p1, the workspace /ws/ and the project path
     * /ws/p1/. The project path is built from the file name, not from the directory the file is
     * in.
     */
    public void save(File file, IMonitor monitor) throws IOException {
        try {

            //the project name              
            projectName = removeExt(file.getName());
            // This keeps the encoded name in step with the new project name.
            projectNameUri = Toolkit.uriEncode(projectName);

            //the workspace path                  
            workspacePathUri = file.getParentFile().getParentFile().toURI().toASCIIString();

            //the project path                  
            projectPathUri = new File(file.getParentFile().getParent() + File.separator
                    + projectName + File.separator).toURI().toASCIIString();

            // The root id follows the new file name, so a save under another name renames the
            // project in the XML too.
            projectroot.id = projectName;

            IBindingFactory bfact = BindingDirectory.getFactory(Root.class);
            IMarshallingContext mctx = bfact.createMarshallingContext();

            mctx.marshalDocument(projectroot, "UTF-8", null, new FileOutputStream(file));

        } catch (JiBXException e) {
            logger.error("Cannot write project file :", e);
            // Binding errors are wrapped so callers only have to handle IOException.
            throw new IOException("Cannot write project file", e);
        } catch (UnsupportedEncodingException e) {
            logger.error("Cannot write project file :", e);
            throw e;
        }
    }

    /**
     * This method create an XMLProject controller from a project file, ie a
     * *.gv file. For example if we try to open a project that is in the
     * directory : D:/workspace/project1/ and named project1, the parameter in
     * must be : D:/workspace/project1/project1.gv
     * 
     * @param projectUri
     *            the uri of the XML file
     * @return the XMLProject controller, or null if the file can't be read as a project
     */
    public static XMLProject createXmlProjectFromFile(URI projectUri) throws FileNotFoundException {
        // The empty start value and a failed parent lookup both lead to the null return below.
        String workspacePath = "";
        try {
            workspacePath =
                    Toolkit.getParent(Toolkit.getParent(projectUri)).toASCIIString();
        } catch (Exception ex) {
            workspacePath = null;
        }

        String projectName = removeExt(Toolkit.getFileName(projectUri));

        if (workspacePath == null || workspacePath.equals("")
                || projectName == null || projectName.equals("")) {
            return null;
        }
        // A null map from the database toolkit refuses the project. The map itself is not kept.
        LinkedHashMap<String, LinkedList<String>> macroCMAP =
                DataBaseToolkit.getLibPathFileNamesMap(workspacePath, projectName);
        if (macroCMAP == null) {
            return null;
        }

        try {
            XMLProject project = new XMLProject(projectUri, workspacePath, projectName);
            // A file that could not be read or did not hold a Root leaves projectroot null, so the
            // caller gets null rather than a project with no root.
            return project.projectroot != null ? project : null;
        } catch (URISyntaxException e) {
            logger.error("Cannot create project", e);
            return null;
        } catch (UnsupportedEncodingException e) {
            logger.error("Cannot create project", e);
            return null;
        }

    }

    /**
     * This method create an XMLProject controller with a new XML empty project
     * 
     * @param projectDirUri
     * @param projectName
     * @return the filled XMLProject controller
     */
    public static XMLProject createNewXmlProject(String projectDirUri, String projectName,
            String ipAddress, String userName, String password, String viewerUserName, String viewerPassword,
            int connectionTimeout, int httpPort, int ftpPort, int refreshRate, int ftpMode,
            int refreshTimeout) throws UnsupportedEncodingException, URISyntaxException {

        File projectDirPath = new File(new URI(projectDirUri));

        //creating project dir
        if (!projectDirPath.exists()) {
            // mkdir creates only the last directory, so the parent must already exist. An existing
            // directory is reused as it is.
            if (!projectDirPath.mkdir()) {
                throw new RuntimeException("cannot create project directory : " + projectDirUri);
            }
        }

        //creating the XML structure for project
        Root root = new Root();
        root.id = projectName;
        root.setDefaultView("");

        //creating modules element
        root.modules = new ArrayList<>();

        //creating the list of views elements in the XML root
        root.views = new ArrayList<>();

        //setting general connection parameters
        root.setServerIPAddress(ipAddress);
        root.setUserName(userName);
        root.setPassword(password);
        root.setViewerloginname(viewerUserName);
        root.setViewerpassword(viewerPassword);
        root.setConnectionTimeout(connectionTimeout);
        root.setPort(httpPort);
        root.setFtpPort(ftpPort);
        root.setPolingRate(refreshRate);
        root.setFtpMode(ftpMode);
        root.setRefreshTimeout(refreshTimeout);

        // The workspace is the parent of the project directory.
        return new XMLProject(root, projectDirPath.getParentFile().toURI().toASCIIString(), projectName);

    }

    /**
     * This method creates the file .project in the project folder.
     * 
     */
    public static void createDotProjectFile(String projectDirUri, String projectName) throws URISyntaxException {

        try {
            //creating the .project file      
            File filename = new File(new URI(projectDirUri + "/" + ".project"));
            PrintWriter out = new PrintWriter(filename, "UTF-8");

            //writing the file
            //UTF-8
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<projectDescription>");
            // The name is escaped so that &, < or > in a project name cannot break the XML. print,
            // not println, puts </name> and <comment> on the same line.
            out.print("<name>" + escapeXml(projectName) + "</name>");
            out.println("<comment></comment>");
            out.println("<projects></projects>");
            out.println("<buildSpec></buildSpec>");
            out.println("<natures></natures>");
            out.print("</projectDescription>");

            out.close();

        } catch (IOException e) {
            // Failures are only logged; the caller is not told that the .project file is missing.
            logger.error("Cannot create project ", e);
        }

    }

    /**
     * Escapes the XML special characters of a text.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // Ampersands must be replaced first; otherwise the ampersand inside an already produced
        // &lt; or &gt; would be escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Retourne la root du projet XML
     * 
     */
    public Root getRoot() {
        return projectroot;
    }

    /**
     * Return the uri of the directory where the project resides
     * 
     */
    public String getProjectPath() {
        return projectPathUri;
    }

    public String getWorkspacePath() {
        return workspacePathUri;
    }

    /**
     * Return the name of the project
     * 
     */
    public String getProjectName() {
        return projectName;
    }

    /**
     * Return the uri encoded version of the name of the project
     * 
     */
    public String getProjectNameUri() {
        return projectNameUri;
    }

    /**
     * Return the uri encoded version of the project file name
     * 
     */
    public String getProjectFileNameUri() {
        // The project file name is the encoded project name with the .gv extension.
        return projectNameUri + ".gv";
    }

    /**
     * Performs some clean ups in the project
     * 
     * @return true if the method has terminated
     */
    public boolean close() {
        // Nothing is released here, so this always reports completion.
        return true;
    }

    /**
     * Dispose the project
     */
    public void dispose() {
    }

    /**
     * Gives the files used by the project
     * 
     * @param xmlProject
     * 
     * @return the list of the files used by the project
     */
    public static File[] getLinkedFiles(XMLProject xmlProject) {
        //the list of the linked files
        List<String> relativeFilenames = new LinkedList<String>();

        //adding the views from the root project
        relativeFilenames.addAll(getViews(xmlProject.projectroot));

        //adding the views from the modules
        for (Object module : xmlProject.projectroot.modules) {
            // Entries that are not Modules are skipped.
            if (module instanceof Module) {
                relativeFilenames.addAll(getViews((Module) module));
            }
        }

        List<File> returnedList = new LinkedList<File>();

        for (String relativeFilename : relativeFilenames) {
            try {
                // View locations are resolved relative to the project directory.
                returnedList.add(new File(new URI(xmlProject.getProjectPath() + "/" + relativeFilename)));
            } catch (URISyntaxException e) {
                // A bad location drops only that view; the other files are still returned.
                logger.error("Cannot work with this view : " + relativeFilename, e);
            }
        }

        return returnedList.toArray(new File[returnedList.size()]);
    }

    /**
     * @param module
     * @return the list of views defined in the indicated module
     */
    private static Collection<? extends String> getViews(Module module) {
        List<String> returnedList = new LinkedList<String>();

        // Entries that are not Views are skipped, and each location is added as stored.
        for (Object view : module.views) {
            if (view instanceof View) {
                returnedList.add(((View) view).location);
            }
        }

        return returnedList;
    }

    /**
     * @param usedRoles
     *            the usedRoles to set
     */
    public void setUsedRoles(EnumSet<ACL> usedRoles) {
        // The set is stored as passed, so later changes by the caller are seen through
        // getUsedRoles.
        this.usedRoles = usedRoles;
    }

    /**
     * @return the usedRoles
     */
    public EnumSet<ACL> getUsedRoles() {
        return usedRoles;
    }
}
