/*
 * Adds to PluginDataModel the lists of source and target ecore paths and a workspace root, which
 * PluginProjectGenerator reads when generating the model plug-ins.
 */
package com.zalrilio.m2m.wizard.utils;

import java.util.List;

public class SourceAndTargetDataModel extends PluginDataModel{
	
	
	private List<String> sourceEcoreList;
	private List<String> targetEcoreList;
	/**
	 * Set only through its setter; no constructor fills it.
	 */
	private String workspaceRoot ;
	
	/**
	 * Leaves both ecore lists null; PluginProjectGenerator calls get(0) on them, so set them
	 * before generating.
	 */
	public SourceAndTargetDataModel(String name, String path, List<String> dependencyList, List<String> exportList) {
		super(name, path, dependencyList, exportList);
	}

	public SourceAndTargetDataModel(String name, String path, List<String> dependencyList, List<String> exportList,List<String> sourceEcoreList,
			List<String> targetEcoreList) {
		super(name, path, dependencyList, exportList);
		this.sourceEcoreList = sourceEcoreList;
		this.targetEcoreList = targetEcoreList;
	}
	
	public SourceAndTargetDataModel() {
		super();
	}
	
	public String getWorkspaceRoot() {
		return workspaceRoot;
	}

	public void setWorkspaceRoot(String workspaceRoot) {
		this.workspaceRoot = workspaceRoot;
	}

	public List<String> getSourceEcoreList() {
		return sourceEcoreList;
	}
	public void setSourceEcoreList(List<String> sourceEcoreList) {
		this.sourceEcoreList = sourceEcoreList;
	}
	public List<String> getTargetEcoreList() {
		return targetEcoreList;
	}
	public void setTargetEcoreList(List<String> targetEcoreList) {
		this.targetEcoreList = targetEcoreList;
	}
	
	
}
