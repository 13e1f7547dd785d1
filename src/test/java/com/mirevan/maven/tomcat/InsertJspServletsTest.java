/*
 * Checks how InsertJspServlets merges a generated servlet fragment into a web.xml. The fragment
 * goes right after an anchor tag, followed by a newline, and the output also ends in a newline.
 * The merge helper writes the source and fragment to fresh temporary files, runs the task into
 * merged.xml and returns that file's text. The tests show the anchor search: the last </servlet>
 * first, other closing tags including </filter> when there is no servlet, then the <web-app> start
 * tag. When nothing matches, the task fails with a message naming the anchors.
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

public class InsertJspServletsTest {

    private static final String GENERATED = "<servlet><servlet-name>jsp</servlet-name></servlet>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each call makes new temporary source and fragment files, so several merges in one test do
     * not interfere.
     */
    private String merge(String webXml) throws Exception {
        File src = tmp.newFile();
        File generated = tmp.newFile();
        File dest = new File(tmp.getRoot(), "merged.xml");
        Files.write(src.toPath(), webXml.getBytes("UTF-8"));
        Files.write(generated.toPath(), GENERATED.getBytes("UTF-8"));
        InsertJspServlets task = new InsertJspServlets();
        task.setSrcFile(src);
        task.setDestFile(dest);
        task.setGeneratedWebXml(generated);
        task.execute();
        return new String(Files.readAllBytes(dest.toPath()), "UTF-8");
    }

    @Test
    public void insertsOnceAfterLastServlet() throws Exception {
        String merged = merge("<web-app><servlet>a</servlet><servlet>b</servlet><listener>l</listener></web-app>");
        // Both servlets stay in place, and the listener follows the inserted fragment after its
        // added newline.
        assertEquals("<web-app><servlet>a</servlet><servlet>b</servlet>" + GENERATED
                     + "\n<listener>l</listener></web-app>\n", merged);
    }

    @Test
    public void withoutServletUsesNextAnchorInOrder() throws Exception {
        String merged = merge("<web-app><display-name>d</display-name><filter>f</filter></web-app>");
        assertTrue(merged, merged.startsWith("<web-app><display-name>d</display-name><filter>f</filter>"
                                             + GENERATED));
        merged = merge("<web-app>\n</web-app>");
        // Only the exact text <web-app> matches here: the fragment follows it, then the added
        // newline, the source's own newline, the end tag and the final newline.
        assertEquals("<web-app>" + GENERATED + "\n\n</web-app>\n", merged);
    }

    @Test
    public void noAnchorOrMissingSourceFails() throws Exception {
        // An attribute on the start tag means the literal text <web-app> never appears, so no
        // anchor matches.
        RuntimeException e = assertThrows(RuntimeException.class,
                                          () -> merge("<web-app version=\"2.4\"></web-app>"));
        assertTrue(e.getMessage(), e.getMessage().contains("</servlet>, </listener>")
                                   && e.getMessage().contains("<web-app>] not found"));
        // The source file does not exist and no generated file is set, and execute must throw.
        InsertJspServlets task = new InsertJspServlets();
        task.setSrcFile(new File(tmp.getRoot(), "none.xml"));
        task.setDestFile(new File(tmp.getRoot(), "out.xml"));
        assertThrows(RuntimeException.class, task::execute);
    }
}
