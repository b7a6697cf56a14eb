package com.velreren.basecode.libheif;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name = 2131755156;
    private string() {}
  }
}
