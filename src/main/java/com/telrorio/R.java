package com.telrorio;

public final class R {
  private R() {
  }

  public final static class drawable {
    public static int ic_launcher_background = 2131165298;

    public static int ic_launcher_foreground = 2131165299;

    private drawable() {
    }
  }

  public final static class mipmap {
    public static int ic_launcher = 2131492864;

    public static int ic_launcher_round = 2131492865;

    private mipmap() {
    }
  }

  public final static class style {
    public static int Theme_TelroRio = 2131624207;

    private style() {
    }
  }

  public final static class xml {
    public static int file_paths = 2131755008;

    private xml() {
    }
  }
}
