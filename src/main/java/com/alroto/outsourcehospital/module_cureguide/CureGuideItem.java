/*
 * A plain data holder for one guide: a title and a URL.
 */
package com.alroto.outsourcehospital.module_cureguide;

public class CureGuideItem {
    /** 指南标题 */
    public String guideTitle;
    /** 指南地址 */
    public String guideUrl;
}
