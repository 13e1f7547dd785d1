/*
 * Checks that the ContextXML task writes docBase into an existing Tomcat context file as an
 * absolute path, replacing an earlier value while keeping other attributes and child elements. It
 * also checks that the task throws a RuntimeException when the file is missing or malformed, or
 * docBase is null. Each case goes through run, which configures a fresh task and executes it
 * against files in a temporary folder.
 */
package com.mirevan.maven.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContextXMLTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A new task per call means the second run in a test sees only the file left by the first run,
     * never the earlier task's settings.
     */
    private static void run(File contextXMLFile, File docBase) {
        ContextXML task = new ContextXML();
        task.setContextXMLFile(contextXMLFile);
        task.setDocBase(docBase);
        task.execute();
    }

    @Test
    public void addsThenReplacesDocBaseAsAbsolutePath() throws Exception {
        File file = tmp.newFile("context.xml");
        Files.write(file.toPath(), "<Context path=\"/app\"><Loader/></Context>".getBytes("UTF-8"));

        // A relative path here must come out resolved against the working directory, as
        // getAbsolutePath gives it.
        run(file, new File("target/app"));
        String xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(xml, xml.contains("docBase=\"" + new File("target/app").getAbsolutePath() + "\""));
        assertTrue(xml, xml.contains("path=\"/app\"") && xml.contains("<Loader/>"));

        run(file, new File("/srv/other"));
        xml = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        // Splitting on the attribute name gives occurrences plus one piece, so a single docBase
        // gives 1; adding a second attribute beside the old one would give 2.
        assertEquals(xml, 1, xml.split("docBase=").length - 1);
        assertTrue(xml, xml.contains("docBase=\"" + new File("/srv/other").getAbsolutePath() + "\""));
    }

    @Test
    public void missingFileNullDocBaseAndMalformedFileFail() throws Exception {
        File docBase = new File("target/app");
        assertThrows(RuntimeException.class, () -> run(new File(tmp.getRoot(), "none.xml"), docBase));
        File file = tmp.newFile("context.xml");
        // An unclosed root element, used by both runs that follow.
        Files.write(file.toPath(), "<Context>".getBytes("UTF-8"));
        assertThrows(RuntimeException.class, () -> run(file, null));
        assertThrows(RuntimeException.class, () -> run(file, docBase));
    }
}
