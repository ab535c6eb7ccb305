// Stand-in for the InMobi SDK 9.x (com.inmobi.monetization:inmobi-ads), which no registry here
// serves. Details of a loaded ad; the stand-in's ads have none.
package com.inmobi.ads;

public class AdMetaInfo {
}
