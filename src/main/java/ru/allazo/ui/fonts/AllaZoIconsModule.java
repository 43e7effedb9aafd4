/*
 * Describes an Iconify icon font: the TTF file path in assets and the AllaZoIcons values as its
 * glyphs.
 */
package ru.allazo.ui.fonts;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

public class AllaZoIconsModule implements IconFontDescriptor {

  @Override
  public String ttfFileName() {
    return "iconify/orgsport.ttf";
  }

  @Override
  public Icon[] characters() {
    return AllaZoIcons.values();
  }
}
