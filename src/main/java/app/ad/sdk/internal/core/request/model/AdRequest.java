/*
 * Holds the fields of one ad request, filled in by the caller before AdRequestLoader.load.
 */
package app.ad.sdk.internal.core.request.model;

import app.ad.sdk.internal.core.request.AdRequestListener;

public class AdRequest {
  public int type;
  public String slotId;
  public AdRequestListener listener;
}
