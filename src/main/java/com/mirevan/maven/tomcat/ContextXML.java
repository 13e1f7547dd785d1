/*
 * Parses a Tomcat context XML file with dom4j, sets the root element's docBase attribute to the
 * absolute path of a given directory, and writes the document back over the same file. Both files
 * are supplied through the setters before execute is called. execute checks them first, then
 * parses, edits, serialises, and rethrows any parse or I/O failure as a RuntimeException.
 */
package com.mirevan.maven.tomcat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * Program to manipulate Tomcat "context.xml" files.  Currently it only sets the "docBase" attribute.
 */
public final class ContextXML {

    private static final Log LOG = LogFactory.getLog("org.apache.maven." +
                                                     ContextXML.class.getName());

    private File mContextXMLFile;
    private File mDocBase;

    public void execute() {
        Document       dom;
        SAXReader      saxReader;
        XMLWriter      xmlWriter;
        FileOutputStream fos;
        List           list;
        Element        context;
        Attribute      a;
        String         docBaseStr;


        // The context file must already exist as a regular file, because it is read and then
        // overwritten in place.
        if (mContextXMLFile == null || !mContextXMLFile.isFile() ) {
            throw new RuntimeException("The [srcfile] attribute is required");
        }

        // The docBase only has to be non-null; it is never checked for existence, since only its
        // path text is written.
        if (mDocBase == null ) {
            throw new RuntimeException("The [destfile] attribute is required");
        }

        try {
            // The false argument turns off DTD validation. The two features set next stop the
            // parser from resolving external general and parameter entities.
            saxReader = new SAXReader(false);
            try {
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                // parser does not support these features; keep its defaults
            }
            dom = saxReader.read(mContextXMLFile);

            context = dom.getRootElement();
            // The XPath "@docBase" is evaluated against the root element, so it selects at most
            // that one attribute; an empty list means the attribute is absent.
            list = DocumentHelper.selectNodes("@docBase",
                                              context);
            // A relative docBase such as "target/webapp" is resolved against the working
            // directory, so the file always records a full path.
            docBaseStr = mDocBase.getAbsolutePath();

            if (list.size() == 0) { // doesn't exist
                a = DocumentHelper.createAttribute(context,
                                                   "docBase",
                                                   docBaseStr);
                context.add(a);
            } else { // does exist
                a = (Attribute) list.get(0);
                a.setValue(docBaseStr);
            }
            // Opening this stream truncates the source file, which is harmless here because the
            // whole document is already held in dom.
            fos = new FileOutputStream(mContextXMLFile);
            try {
                xmlWriter = new XMLWriter(fos);
                xmlWriter.write(dom);
                // Closing the writer flushes buffered output, and the finally block still closes
                // the stream if writing fails.
                xmlWriter.close();
            } finally {
                fos.close();
            }
        }
        catch (DocumentException de) {
            throw new RuntimeException("A DocumentException occurred: " + de.getMessage(),
                                       de);
        } // end of try-catch
        catch (IOException ioe) {
            throw new RuntimeException("An I/O error occurred: " + ioe.getMessage(),
                                       ioe);
        } // end of try-catch
    }

    public final void setContextXMLFile(File contextXMLFile) {
        mContextXMLFile = contextXMLFile;
    }

    public final void setDocBase(File docBase) {
        mDocBase = docBase;
    }
}
