package org.lormetor.notify.clean.ad;

/**
 * The space at the end of the result page.
 */
public class FooterCard {
}
