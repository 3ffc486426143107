/*
 * Holds a layout path and a view listener that are fixed once built. Instances come only from the
 * Builder, which can start empty or from an existing NuwaViewMeta.
 */
package com.vivo.vipc.livedata;

/**
 * NuwaView描述信息
 */
public class NuwaViewMeta {

	private String nuwaLayoutPath;
	private NuwaViewListener nuwaViewListener;

	private NuwaViewMeta(Builder builder) {
		nuwaLayoutPath = builder.nuwaLayoutPath;
		nuwaViewListener = builder.nuwaViewListener;
	}

	public String getNuwaLayoutPath() {
		return nuwaLayoutPath;
	}

	public NuwaViewListener getNuwaViewListener() {
		return nuwaViewListener;
	}


	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Copies both fields into a new builder, so later builder changes leave the source untouched.
	 * A null copy throws NullPointerException.
	 */
	public static Builder newBuilder(NuwaViewMeta copy) {
		Builder builder = new Builder();
		builder.nuwaLayoutPath = copy.getNuwaLayoutPath();
		builder.nuwaViewListener = copy.getNuwaViewListener();

		return builder;
	}

	public static final class Builder {

		private String nuwaLayoutPath;
		private NuwaViewListener nuwaViewListener;

		private Builder() {
		}

		/**
		 * No field is required, and any field left unset stays null.
		 */
		public NuwaViewMeta build() {
			return new NuwaViewMeta(this);
		}

		public Builder nuwaLayoutPath(String val) {
			nuwaLayoutPath = val;
			return this;
		}

		public Builder nuwaViewListener(NuwaViewListener val) {
			nuwaViewListener = val;
			return this;
		}
	}
}
