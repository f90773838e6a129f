package com.zalrara.kikaguide.moduleBussiness.theme.model;

/**
 * 功  能:diy banner
 */
public class ThemeDiyBanner  {
}
