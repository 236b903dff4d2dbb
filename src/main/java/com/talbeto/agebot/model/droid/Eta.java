package com.talbeto.agebot.model.droid;

/**
 * The ages of one full scan: the exact age (years as a number, the other totals as text), then the
 * face age and the mental age.
 */
public class Eta {
    public int etaAnni;
    public String etaMesi;
    public String etaGiorni;
    public String etaOre;
    public String etaMinuti;
    public String etaSecondi;

    public int etaFaccia;
    public int etaMentale;
}
