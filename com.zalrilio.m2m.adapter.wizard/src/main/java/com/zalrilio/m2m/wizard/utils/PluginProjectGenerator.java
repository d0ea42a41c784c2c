/*
 * Runs the two-step EMF generation for the source and the target model plug-ins: it starts the
 * external genmodel import, polls once a second until the genmodel file appears, then runs the
 * code generator, which reports each output line on the monitor. The source variant passes every
 * source ecore path; the target variant passes only the first target ecore.
 */
package com.zalrilio.m2m.wizard.utils;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.File;

import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.SubMonitor;

public class PluginProjectGenerator {

	
	public static void  generateSourceModelPlugin(SourceAndTargetDataModel dataModelSource,SubMonitor subMonitor) {
		int count=1;
		System.out.println(Thread.currentThread().getName()+" : Thread is working");
		 subMonitor.setTaskName("I'm working on "+AdapterGenConfig.getModuleName()+" Source Model Creation ");
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		// Path of the workspace root, such as /C:/ws on Windows, with blanks as they are. It is
		// used in the command lines and as the genmodel folder.
		String workspaceroot=  root.getLocationURI().getPath();
		GenmodelCreater gc = new GenmodelCreater();
		// The first source ecore also serves as the source path, so the list must hold at least
		// one entry.
		String fileName=gc.EcoreToGenModelCreator(dataModelSource.getName(), dataModelSource.getSourceEcoreList().stream().toArray(String[]::new),workspaceroot,dataModelSource.getSourceEcoreList().get(0));
		subMonitor.split(count);
		File file = new File(fileName);
		// wait for the external genmodel creation to produce the file
		while(true) {
			try {
				count++;
				Thread.sleep(1000);
				// The split amount grows by one per second (2, 3, 4, ...); split also checks for
				// cancellation and throws OperationCanceledException once the monitor is canceled.
				subMonitor.split(count);
				subMonitor.setTaskName(file.getName()+": file not yet created...."+"("+count+")");
				System.out.println(file.getName()+": file not yet created....");
				
			}catch (InterruptedException e) {
				subMonitor.setTaskName("Error occurs : "+e.getLocalizedMessage());
				e.printStackTrace();
				subMonitor.setCanceled(true);
			}
			if(file.exists()) {
				break;
			}
		}
		System.out.println(file.getName()+": file created so now java file generation needed ....");	
		// The project name is the lower-cased module name plus sourcemodel, so module Abc gives
		// abcsourcemodel; CodeGenerator checks this name for the word target to pick the project
		// it creates.
		gc.CodeGenerator(AdapterGenConfig.getModuleName().toLowerCase()+"sourcemodel", workspaceroot,fileName,subMonitor,count);
		subMonitor.setTaskName("Java Files Generated : ");
	}
		
	public static void generateTargetModelPlugin(SourceAndTargetDataModel dataModelTarget,SubMonitor subMonitor) {
		int count=1;
		System.out.println(Thread.currentThread().getName()+" : Thread is working");
		 subMonitor.setTaskName("I'm working on "+AdapterGenConfig.getModuleName()+" Target Model Creation ");
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		String workspaceroot=  root.getLocationURI().getPath();
		GenmodelCreater gc = new GenmodelCreater();
		// Only the first target ecore is imported, and it also serves as the source path.
		String fileName=gc.EcoreToGenModelCreator(dataModelTarget.getName(), new String[] {dataModelTarget.getTargetEcoreList().get(0)},workspaceroot,dataModelTarget.getTargetEcoreList().get(0));
		subMonitor.split(count);
		File file = new File(fileName);
		// wait for the external genmodel creation to produce the file
		while(true) {
			try {
				count++;
				Thread.sleep(1000);
				subMonitor.split(count);
				subMonitor.setTaskName(file.getName()+": file not yet created...."+"("+count+")");
				System.out.println(file.getName()+": file not yet created....");
				
			}catch (InterruptedException e) {
				subMonitor.setTaskName("Error occurs : "+e.getLocalizedMessage());
				e.printStackTrace();
				subMonitor.setCanceled(true);
			}
			if(file.exists()) {
				break;
			}
		}
		System.out.println(file.getName()+": file created so now java file generation needed ....");	
		gc.CodeGenerator(AdapterGenConfig.getModuleName().toLowerCase()+"targetmodel", workspaceroot,fileName,subMonitor,count);
		subMonitor.setTaskName("Java Files For Target Model Generated : ");
	}
		
	
	
}
