/*
 * Jelly tag that passes its srcFile, destFile and generatedWebXml attributes to a new
 * InsertJspServlets and runs it. Attributes left unset reach the task as null. Failures from
 * execute propagate as RuntimeException, not as JellyTagException.
 */
package com.mirevan.maven.tomcat.jelly;

import com.mirevan.maven.tomcat.InsertJspServlets;

import java.io.File;

import org.apache.commons.jelly.JellyTagException;
import org.apache.commons.jelly.XMLOutput;
import org.apache.maven.jelly.tags.BaseTagSupport;

public class InsertJspServletsTag extends BaseTagSupport {

    private File mSrcFile;
    private File mDestFile;
    private File mGeneratedWebXml;

    public void doTag(XMLOutput output)
            throws JellyTagException {

        // A new task per invocation keeps each tag use independent of earlier ones.
        InsertJspServlets task = new InsertJspServlets();
        task.setSrcFile(mSrcFile);
        task.setDestFile(mDestFile);
        task.setGeneratedWebXml(mGeneratedWebXml);
        task.execute();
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
