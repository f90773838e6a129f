/*
 * Source-only annotation marking ints that hold a path node kind: paint, move, quadratic curve or
 * line. The nested Companion repeats the same four values as static fields, and its one shared
 * instance is exposed as COMPANION.
 */
package com.bralerix.handwriting.model.node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.TYPE_USE})
public @interface NodeType {
	int NODE_PAINT = 0;
	int NODE_MOVE_TO = 1;
	int NODE_QUAD_TO = 2;
	int NODE_LINE_TO = 3;
	Companion COMPANION = Companion.$$INSTANCE;

	final class Companion {
		public static final int NODE_PAINT = 0;
		public static final int NODE_MOVE_TO = 1;
		public static final int NODE_QUAD_TO = 2;
		public static final int NODE_LINE_TO = 3;
		static final Companion $$INSTANCE = new Companion();

		private Companion() {}
	}
}
