// Stand-in for the InMobi SDK's IMErrorCode: not the real library; the stand-in ads never fail,
// so no code is defined.
package com.inmobi.monetization;

public enum IMErrorCode {
}
