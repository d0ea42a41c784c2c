/*
 * Generates one Acceleo template per generation unit found in an ecore model, plus a shared
 * generate_header template that every unit module extends. initiateGenerateWriterMTLFiles loads
 * the ecore file and finds the classifier named after the module with the suffix TargetModel. It
 * calls createMtlFile for each reference whose name equals its type's name, then writes the header
 * template last. Every generated module imports dateService and calls its queries, so all of them
 * rely on the module written by DateServiceMtlGenerator.
 */
package com.zalrilio.m2m.writer;

import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EReferenceImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

public class GenerateWriterMTLFiles {

	/***
	 * This method reads the ecore file to extract all the generation
	 * units and creates corresponding mtl files
	 * 
	 * @param ecoreTargetFilePath The path of the ecore file
	 * @param project      This is Eclipse project
	 * @param targetnsuri  The namespace URI used in the generated modules
	 */
	public void initiateGenerateWriterMTLFiles(String ecoreTargetFilePath, IProject project, String targetnsuri) {

		// Each call uses a fresh ResourceSet. getResource with loadOnDemand true loads the file
		// and throws if it cannot be read or parsed.
		ResourceSet resourceSet = new ResourceSetImpl();
		// opening ecore file
		Resource resource = resourceSet.getResource(URI.createFileURI(ecoreTargetFilePath), true);
		// Takes the first root object as the package; a model whose first root is not an EPackage
		// fails here with ClassCastException.
		EPackage ePackage = (EPackage) resource.getContents().get(0);

		// For module Can this looks up CanTargetModel. If there is no such classifier,
		// getEClassifier returns null and eContents throws.
		EList<EObject> aEObjectList = ePackage.getEClassifier(AdapterGenConfig.getModuleName() + "TargetModel").eContents();

		for (EObject aEObject : aEObjectList) {
			// Contents of the TargetModel classifier other than references are skipped.
			if (!(aEObject instanceof EReferenceImpl)) {
				continue;
			}
			EReferenceImpl aEReferenceImpl = (EReferenceImpl) aEObject;
			// A reference Can_Cfg_h of type Can_Cfg_h yields generate_Can_Cfg_h.mtl. A reference
			// named items of type Item is skipped.
			if (aEReferenceImpl.getName().equals(aEReferenceImpl.getEType().getName())) {
				createMtlFile(project, aEReferenceImpl.getName(), targetnsuri);	
			}
		}
		
		//Creating generate_header MTL file
		createGenerateHeaderMTLFile(project, targetnsuri);

	}

	public void createMtlFile(IProject project, String fileName, String targetnsuri) {
		BufferedWriter bufferedWriter = null;
		try {
			// Written under writer/files as generate_<name>.mtl; the files folder must already
			// exist.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/" + AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/files/generate_" + fileName + ".mtl");
			f1.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(f1));
			StringBuilder stringBuilder = new StringBuilder();

			// Acceleo module declarations take the namespace URI as a string literal, hence the
			// single quotes.
			String modifiednsuri="'" +targetnsuri+"'";
			
			// The output subfolder comes from the name's suffix, compared case-insensitively:
			// Can_Cfg_c goes to src and Can_Cfg_h to inc. Any other name, such as one ending in
			// _arxml, leaves it empty, so the generated path is just '/' followed by the file
			// name.
			String subFolderName="";
			if(fileName.toUpperCase().endsWith("_C")) {
				subFolderName = "src";
			}
			else if(fileName.toUpperCase().endsWith("_H")) {
				subFolderName = "inc";
			}
		
			
			//@formatter:off
			stringBuilder.append("[comment encoding = UTF-8 /]\r\n"
					+"[module generate_"+fileName+ '(' +modifiednsuri+ ')'+"extends generate_header]\r\n"
					+"[import com::zalrilio::"+AdapterGenConfig.getaAutoSarName()+"::" + AdapterGenConfig.getModuleName().toLowerCase() + "writer::services::dateService/]\r\n"
					+"\r\n"
					+"[template public generate_"+fileName+"(classObject : " + AdapterGenConfig.getModuleName()+"TargetModel::"+fileName+", isVariantAware : Boolean, variantName : String){\r\n"
					+"fileMajorVersion : Integer = 1;\r\n" + 
					"	fileMinorVersion : Integer = 0;\r\n" + 
					"	filePatchVersion : Integer = 0;\r\n" + 
					"	fileVersionStr : String = fileMajorVersion.toString() + '.' + fileMinorVersion.toString() + '.' + filePatchVersion.toString();   \r\n"+
					"    genfilename : String = '"+fileName.replaceAll("_h$", ".h").replaceAll("_c$", ".c").replaceAll("_arxml$", ".arxml")+"';\r\n" + 
						"}]\r\n" +
					"[file ('"+subFolderName+"/'+getVariantFilename(genfilename, variantName, false), false, 'UTF-8')]\r\n" + 
					"[generateheader(genfilename, fileVersionStr)/]\r\n" + 
					"\r\n" + 
					"#ifndef "+ fileName.toUpperCase() +"\r\n" + 
					"#define "+ fileName.toUpperCase() +"\r\n" + 
					"\r\n" + 
					"#endif\r\n" + 
					"[/file]\r\n"
					+"[/template]");
			//@formatter:on

			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Failures are only printed, so a unit whose file could not be written is skipped
			// silently and the loop goes on.
			e.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes generate_header.mtl. Its generateheader template is called by every unit template
	 * with the output file name and version string. The banner's year and timestamp are filled in
	 * by the dateService queries when the templates run, while the module name is fixed now from
	 * AdapterGenConfig.
	 */
	public void createGenerateHeaderMTLFile(IProject project, String targetnsuri) {
		BufferedWriter bufferedWriter = null;
		try {
			// Same files folder as the unit templates; running after them overwrites any earlier
			// header module.
			File f1 = new File(project.getLocation().toString() + File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/" + AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/files/generate_header" + ".mtl");
			f1.createNewFile();
			bufferedWriter = new BufferedWriter(new FileWriter(f1));
			StringBuilder stringBuilder = new StringBuilder();

			
			//@formatter:off
			stringBuilder.append("[comment encoding = UTF-8 /]\r\n"
					+"[module generate_header('"+targetnsuri+"')]\r\n"
					+"\r\n"
					+"[import com::zalrilio::"+AdapterGenConfig.getaAutoSarName()+"::" + AdapterGenConfig.getModuleName().toLowerCase() + "writer::services::dateService/]\r\n"
					+"\r\n"
					+"[template public generateheader(filename : String, fileversion : String) ]\r\n"
					+"/*******************************************************************************\r\n" + 
					"**                                                                            **\r\n" + 
					"** Copyright (C) Example Vendor Ltd ([getYear()/])                                    **\r\n" + 
					"**                                                                            **\r\n" + 
					"** All rights reserved.                                                       **\r\n" + 
					"**                                                                            **\r\n" + 
					"** This document contains proprietary information belonging to Example        **\r\n" + 
					"** Vendor Ltd. Passing on and copying of this document, and communication     **\r\n" + 
					"** of its contents is not permitted without prior written authorization.      **\r\n" + 
					"**                                                                            **\r\n" + 
					"********************************************************************************\r\n" + 
					"**                                                                            **\r\n" + 
					"**  FILENAME  : [filename /]                                                    **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  VERSION   : [fileversion /]                                                         **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  DATE, TIME: [getDate()/]                                                    **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  BSW MODULE DESCRIPTION : "+AdapterGenConfig.getModuleName()+".arxml                                        **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  PLATFORM  : Example AURIX3G                                               **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  AUTHOR    : DL-Example-Team                                               **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  VENDOR    : Example Vendor Ltd                                            **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  DESCRIPTION  : Module configuration generated out of ECUC file               **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  SPECIFICATION(S) : Specification of "+AdapterGenConfig.getModuleName().toUpperCase()+" Driver                            **\r\n" + 
					"**                                                                            **\r\n" + 
					"**  MAY BE CHANGED BY USER : no                                               **\r\n" + 
					"**                                                                            **\r\n" + 
					"*******************************************************************************/\r\n"
					+"[/template]");
			//@formatter:on

			bufferedWriter.write(stringBuilder.toString());
			bufferedWriter.write(System.lineSeparator()); // add a new line

		} catch (Exception e) {
			// Errors are only printed, matching the unit-file writer.
			e.printStackTrace();
		} finally {
			try {
				if (bufferedWriter != null)
					bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	

}
