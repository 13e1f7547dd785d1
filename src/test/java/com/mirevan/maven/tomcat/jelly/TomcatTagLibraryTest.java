/*
 * Exercises both tags end to end, with attribute values given in the script as plain file paths.
 * Every test arranges for the tag's result to land in out.xml, because runTag always reads that
 * file back after the script finishes. The script itself is rewritten in the temporary folder on
 * each call.
 */
package com.mirevan.maven.tomcat.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.jelly.JellyContext;
import org.apache.commons.jelly.XMLOutput;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs each tag from a Jelly script through the taglib URI, as a maven.xml does. */
public class TomcatTagLibraryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private String runTag(String tag) throws Exception {
        File script = write("script.jelly", "<j:jelly xmlns:j=\"jelly:core\""
                + " xmlns:tomcat=\"jelly:com.mirevan.maven.tomcat.jelly.TomcatTagLibrary\">"
                + tag + "</j:jelly>");
        // The dummy output discards any text the script produces, so only the files the tags write
        // are checked.
        new JellyContext().runScript(script, XMLOutput.createDummyXMLOutput());
        return new String(Files.readAllBytes(new File(tmp.getRoot(), "out.xml").toPath()), "UTF-8");
    }

    @Test
    public void contextXMLSetsDocBase() throws Exception {
        // The context file is out.xml itself, so contextXML edits it in place and runTag reads
        // back the edited copy.
        File context = write("out.xml", "<Context path=\"/app\"/>");
        // The webapp directory is never created; only its absolute path has to appear in the
        // attribute.
        File docBase = new File(tmp.getRoot(), "webapp");
        String xml = runTag("<tomcat:contextXML contextXMLFile=\"" + context + "\" docBase=\"" + docBase + "\"/>");
        assertTrue(xml, xml.contains("docBase=\"" + docBase.getAbsolutePath() + "\""));
    }

    @Test
    public void insertJspServletsMergesGeneratedServlets() throws Exception {
        File web = write("web.xml", "<web-app><servlet>a</servlet><servlet-mapping>m</servlet-mapping></web-app>");
        File generated = write("generated-web.xml", "<servlet>jsp</servlet>");
        // Here out.xml is the destination file, distinct from the web.xml source, which stays
        // unchanged.
        String xml = runTag("<tomcat:insertJspServlets srcFile=\"" + web + "\" destFile=\""
                + new File(tmp.getRoot(), "out.xml") + "\" generatedWebXml=\"" + generated + "\"/>");
        // The fragment lands after the last </servlet> with a newline after it, before
        // servlet-mapping, and the result ends in a newline.
        assertEquals("<web-app><servlet>a</servlet><servlet>jsp</servlet>\n"
                     + "<servlet-mapping>m</servlet-mapping></web-app>\n", xml);
    }
}
