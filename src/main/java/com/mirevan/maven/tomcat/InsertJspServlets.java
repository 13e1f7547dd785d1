/*
 * Merges a fragment of generated XML into a web.xml file by plain text insertion rather than XML
 * parsing, writing the result to a separate destination file. The fragment goes directly after the
 * last occurrence of the first marker found from a ranked list of closing tags, ending with the
 * opening web-app tag. Callers set the source, destination and fragment files, then call execute.
 * A missing marker or an I/O failure surfaces as a RuntimeException.
 */
package com.mirevan.maven.tomcat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Program that inserts JSP servlets into web.xml file
 */
public final class InsertJspServlets {

    private static final Log LOG = LogFactory.getLog("org.apache.maven." +
                                                     InsertJspServlets.class.getName());

    private File mSrcFile;
    private File mDestFile;
    private File mGeneratedWebXml;

    public void execute() {
        String webXmlStr;
        String generatedXml;
        int index;
        int i;
        String[] elementTypes;
        StringBuffer sb;

        if (mSrcFile == null || !mSrcFile.isFile() ) {
            throw new RuntimeException("The [srcfile] attribute is required");
        }

        if (mDestFile == null ) {
            throw new RuntimeException("The [destfile] attribute is required");
        }

        try {
            // fileToString rewrites every line ending as "\n", so the written file uses "\n"
            // endings whatever the input used.
            webXmlStr = fileToString(mSrcFile);
            generatedXml = fileToString(mGeneratedWebXml);
            index = -1;
            i = 0;
            // The order sets where the fragment lands. If the file has any servlet element, it
            // goes after the last one; otherwise after the last listener, and so on, down to just
            // after the opening web-app tag.
            elementTypes = new String[]{"</servlet>",
                                        "</listener>",
                                        "</filter-mapping>",
                                        "</filter>",
                                        "</context-param>",
                                        "</distributable>",
                                        "</icon>",
                                        "</display-name>",
                                        "</description>",
                                        "<web-app>"};
            sb = new StringBuffer(webXmlStr);

            // A hit leaves index non-negative, which ends the loop. For example, with no servlet
            // but one listener, i=0 misses and becomes 1, the listener is found, the insert
            // happens, and the loop exits with i=1.
            while (i < elementTypes.length && index == -1) {
                index = webXmlStr.lastIndexOf(elementTypes[i]);

                if (index == -1) {
                    i++;
                    continue;
                }
                // Stepping past the marker puts the insertion after the tag. For example,
                // "</servlet>" found at offset 500 gives offset 510.
                index += elementTypes[i].length();
                // sb begins as an exact copy of webXmlStr and receives only one insertion, so an
                // offset taken from webXmlStr is still valid in sb.
                sb.insert(index,
                          generatedXml);
            } // end while loop

            // i reaches the array length only when every marker was missing.
            if (i == elementTypes.length) {
                throw new RuntimeException(Arrays.asList(elementTypes) + " not found in web.xml");
            }

            // write the file
            FileWriter fw = new FileWriter(mDestFile);
            try {
                fw.write(sb.toString());
                fw.flush();
            } finally {
                fw.close();
            }
            LOG.debug("merged generated '" + mGeneratedWebXml + "' with '" + mDestFile + "'");
        }
        catch (IOException ioe) {
            throw new RuntimeException("An I/O error occurred: " + ioe.getMessage(),
                                       ioe);
        } // end of try-catch
    }

    /**
     * Each line gets "\n" appended after it, so the result always ends with a newline, even when
     * the file does not. The file is read with the platform default charset.
     */
    private static String fileToString(File file)
            throws IOException {
        StringBuffer sb;
        BufferedReader br;
        String line;


        sb = new StringBuffer();
        br = new BufferedReader(new FileReader(file));
        try {
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            } // end while loop
        } finally {
            br.close();
        }
        return sb.toString();
    }

    public final void setSrcFile(File srcFile) {
        mSrcFile = srcFile;
    }

    public final void setDestFile(File destFile) {
        mDestFile = destFile;
    }

    public final void setGeneratedWebXml(File generatedWebXml) {
        mGeneratedWebXml = generatedWebXml;
    }
}
