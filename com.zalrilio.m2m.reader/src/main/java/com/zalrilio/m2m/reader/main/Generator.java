package com.zalrilio.m2m.reader.main;

import com.zalrilio.m2m.adapter.common.AdapterGen;
import com.zalrilio.m2m.adapter.common.AdapterGenConfig;

import java.io.File;
import java.util.List;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EPackage;

/**
 * Generates <Module>Reader.java from the source models: like AdapterGen, with the source model
 * class as root and one import for each source model package.
 */
public class Generator extends AdapterGen {

	public Generator(URI modelURI, File targetFolder, List<? extends Object> arguments) {
		super(modelURI, targetFolder, arguments);
	}

	@Override
	protected String getClassName() {
		return AdapterGenConfig.getModuleName() + "Reader";
	}

	@Override
	protected String getRootClassName() {
		return AdapterGenConfig.getSourceModelClass();
	}

	@Override
	protected List<String> getModelPackageNames(EPackage ePackage) {
		return AdapterGenConfig.getModuleNameImports();
	}
}
