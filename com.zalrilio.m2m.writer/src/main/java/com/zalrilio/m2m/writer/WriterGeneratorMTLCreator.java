/*
 * Writes an MTL main template, Generator.mtl, into the project's source tree from an Ecore model.
 * It loads the given ecore file, takes its first root as an EPackage and reads the contents of the
 * classifier named after the module name plus "TargetModel". For each reference whose name matches
 * its type's name, it adds an import and a generate call. Sections are collected in separate
 * builders and written in a fixed order: module header, imports, template header, calls, template
 * end. Failures are only printed, never passed to the caller.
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

public class WriterGeneratorMTLCreator {

	public void initializeWriterGeneratorMTLCreator(String ecoreTargetFilePath,
			IProject project, String targetnsuri) {
		BufferedWriter writer = null;
		try {
			ResourceSet resourceSet = new ResourceSetImpl();
			Resource ecoreResource = resourceSet.getResource(
					URI.createFileURI(ecoreTargetFilePath), true);
			// Throws if the resource is empty or its first root is not an EPackage; the catch
			// below absorbs this.
			EPackage ePackage = (EPackage) ecoreResource.getContents().get(0);
			// Getting EOBJECT TREE : ModuleTargetModel
			EList<EObject> eObjectList = ePackage
					.getEClassifier(AdapterGenConfig.getModuleName()
							+ "TargetModel").eContents();
			File file = new File(project.getLocation().toString()
					+ File.separator + "src/com/zalrilio/"
					+ AdapterGenConfig.getaAutoSarName() + "/"
					+ AdapterGenConfig.getModuleName().toLowerCase()
					+ "writer/main/Generator.mtl");
			// If the file already exists this returns false and FileWriter then overwrites it;
			// missing parent folders make it throw.
			file.createNewFile();
			writer = new BufferedWriter(new FileWriter(file));

			StringBuilder encodingcontent = new StringBuilder();
			StringBuilder importcontent = new StringBuilder();
			StringBuilder generatecontent = new StringBuilder();
			StringBuilder templatestartcontent = new StringBuilder();
			StringBuilder templateendcontent = new StringBuilder();

			for (EObject eObject : eObjectList) {

				// Contents of the TargetModel class other than references, such as attributes,
				// annotations, operations and supertypes, are skipped.
				if (!(eObject instanceof EReferenceImpl)) {
					continue;
				}
				EReferenceImpl eReferenceImpl = (EReferenceImpl) eObject;
				// Case-sensitive match: a reference "Pdu" of type "Pdu" yields an import of
				// generate_Pdu and [generate_Pdu(classObject.Pdu, isVariantAware, variantName)/],
				// while "pdus" of type Pdu is skipped.
				if (eReferenceImpl.getName().equals(
						eReferenceImpl.getEType().getName())) {
					importcontent.append("[import com::zalrilio::"
							+ AdapterGenConfig.getaAutoSarName() + "::"
							+ AdapterGenConfig.getModuleName().toLowerCase()
							+ "writer::files::generate_"
							+ eReferenceImpl.getName() + "/]\r\n");

					generatecontent.append("[generate_"
							+ eReferenceImpl.getName() + "(classObject."
							+ eReferenceImpl.getName()
							+ ", isVariantAware, variantName)/]\r\n");
				}
			}
			// Quotes the nsURI so it appears as a string literal in the module header.
			String modifiednsuri = "'" + targetnsuri + "'";
			encodingcontent
					.append("[comment encoding = UTF-8 /]\r\n[module Generator("
							+ modifiednsuri + ")]\r\n" + "\r\n");
			templatestartcontent.append("[template public generateAllFiles(classObject : "
					+ AdapterGenConfig.getModuleName()
					+ "TargetModel , isVariantAware : Boolean, variantName : String)]\r\n"
					+ "[comment @main/]\r\n" + "\r\n");

			templateendcontent.append("[/template]\r\n");

			// Imports must come before the template, and the calls go inside it, so this write
			// order matters.
			writer.write(encodingcontent.toString());
			writer.write(importcontent.toString());
			writer.write(templatestartcontent.toString());
			writer.write(generatecontent.toString());
			writer.write(templateendcontent.toString());
			writer.write(System.lineSeparator());

		} catch (

		Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closing flushes the buffer; without it, text may be left unwritten.
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
