package ixrano.platform6.api.syspermissionresource.permissionanalysis.core;

/**
 * The permission analysis of the MVC side.
 */
public class DataAccessAnalyze {
}
