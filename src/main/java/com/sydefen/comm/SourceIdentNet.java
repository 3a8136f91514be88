/*
 * Marks a source as reached over the network; it differs from SourceIdent only in isNet().
 */
package com.sydefen.comm;

/**
 * A source reached over the network (EyeSourceTransNet); every source made by
 * SourceIdent.createSourceIdent is one.
 */
public class SourceIdentNet extends SourceIdent {

	/**
	 * Package-private, so outside code gets instances only through the SourceIdent factories.
	 */
	SourceIdentNet(String recordName, byte chanIndex) {
		super(recordName, chanIndex);
	}

	@Override
	public boolean isNet() {
		return true;
	}
}
