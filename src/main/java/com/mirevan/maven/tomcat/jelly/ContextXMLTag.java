/*
 * Jelly tag that copies its contextXMLFile and docBase attributes into a new ContextXML and runs
 * it. Any RuntimeException from execute propagates unchanged rather than as a JellyTagException.
 */
package com.mirevan.maven.tomcat.jelly;

import com.mirevan.maven.tomcat.ContextXML;

import java.io.File;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.XMLOutput;
import org.apache.maven.jelly.tags.BaseTagSupport;

public class ContextXMLTag
        extends BaseTagSupport {

    private File mContextXMLFile;
    private File mDocBase;

    public void doTag(XMLOutput output)
            throws JellyTagException {
        // A new task is created on every invocation, so no state carries over between tag uses.
        ContextXML task = new ContextXML();
        task.setContextXMLFile(mContextXMLFile);
        task.setDocBase(mDocBase);
        task.execute();
    }

    public final void setContextXMLFile(File contextXMLFile) {
        mContextXMLFile = contextXMLFile;
    }

    public final void setDocBase(File docBase) {
        mDocBase = docBase;
    }
}
