package com.zalrara.kikaguide.moduleBussiness;

/**
 * The result of a module service call that answers with no data.
 */
public class EmptyBean {
}
