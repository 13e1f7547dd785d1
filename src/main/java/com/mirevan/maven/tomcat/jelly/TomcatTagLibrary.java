package com.mirevan.maven.tomcat.jelly;

import org.apache.commons.jelly.TagLibrary;

/**
 * Jelly tag library of the two tags, reached from a script as
 * xmlns:tomcat="jelly:com.mirevan.maven.tomcat.jelly.TomcatTagLibrary".
 */
public class TomcatTagLibrary
        extends TagLibrary {

    public TomcatTagLibrary() {
        registerTag("contextXML", ContextXMLTag.class);
        registerTag("insertJspServlets", InsertJspServletsTag.class);
    }
}
