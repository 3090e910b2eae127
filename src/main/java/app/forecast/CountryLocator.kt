/*
 * Maps a Locale to a starting set of favorite location ids and a map position by looking up a
 * two-letter country code in a fixed in-memory table. Both public methods derive the code the same
 * way. They take the locale's country, or its language when the country is empty, pass it through
 * a small table of language exceptions, and convert the result with the StringUtils helper. The
 * first table entry whose code matches is used. A miss yields fixed fallbacks: a seven-entry id
 * array or a constant position. Favorite ids are stored per entry as one comma-separated string
 * and are split into at most five ids only when requested. The fields are assigned once and never
 * changed here, so the two methods can be called in any order.
 */
package app.forecast

import app.util.StringUtils
import com.galtevia.data.Position
import java.util.ArrayList
import java.util.Locale
import java.util.StringTokenizer

/**
 * Utility methods for determining a country given a specific locale
 * (used to provide country specific favorites and locations)
 *
 */
public object CountryLocator {
    /**
     * Returned unchanged when the derived code matches no table entry. It holds seven ids, so a
     * fallback can yield more ids than a table hit, which is capped at five. These ids are never
     * split or trimmed. Several of them also appear in the entries below: "10044N" and "10028" in
     * DE, "06225" in NL, "es40" in ES and "kr25" in KR.
     */
    private val defaultIds = arrayOf("10044N", "10028", "06225", "es40", "it19", "kr25", "us40")

    /**
     * Each entry pairs an uppercase two-letter code with a position and a comma-separated id
     * string. Lookups scan this array in order and take the first entry whose code matches. Most
     * lists hold ten ids, but only the first five are ever returned, so reordering a list changes
     * which ids a user gets. An entry's ids need not carry its own prefix: AM lists "ru46,ru47"
     * and GL lists "is5".
     */
    private val countries = arrayOf(
            CountryInfo("AD", Position(42.5, 1.5), "ad2,ad1"),
            CountryInfo("AE", Position(24.0, 54.0), "ae1,ae45,ae3,ae2,ae29,ae10,ae40,ae5,ae26,ae15"),
            CountryInfo("AG", Position(17.05, -61.8), "ag1,ag5,ag7,ag6,ag2"),
            CountryInfo("AI", Position(18.2167, -63.05), "ai1,ai3,ai4,ai2"),
            CountryInfo("AL", Position(41.0, 20.0), "al11,al2,al3,al21,al32,al17,al28,al1,al24,al15"),
            CountryInfo("AM", Position(40.0, 45.0), "ru46,ru47"),
            CountryInfo("AO", Position(-12.5, 18.5), "ao1,ao5,ao17,ao10,ao3,ao4,ao7"),
            CountryInfo("AR", Position(-34.0, -64.0), "ar1,ar4,ar72,ar14,ar228,ar99,ar467,ar47,ar10,ar107"),
            CountryInfo("AT", Position(47.3333, 13.3333), "at24,at46,at6,at202,at1,at194,at26,at51,at540,at670"),
            CountryInfo("AU", Position(-25.0, 135.0), "au72,au71,au26,au27,au23,au46,au140,au144,au110,au28"),
            CountryInfo("AW", Position(12.5, -69.9667), "aa1,aa12,aa11,aa7,aa13,aa10,aa4,aa8"),
            CountryInfo("AX", Position(60.25, 20.0), "fi42,fi9,it1872,fi25,fi24,gb1844,fi41,fi124,fi23,fi26"),
            CountryInfo("AZ", Position(40.5, 47.5), "ru69,az1,az5,ru54"),
            CountryInfo("BA", Position(44.25, 17.8333), "ba1,ba19,ba20,hr66,ba14,ba8,ba2,ba4,ba5,ba7"),
            CountryInfo("BB", Position(13.1667, -59.5333), "bb17,bb1,ag3,bb13,bb6,bb2,bb10,bb14,bb4,bb18"),
            CountryInfo("BD", Position(24.0, 90.0), "bd1,bd5"),
            CountryInfo("BE", Position(50.8333, 4.0), "be3,be1,be10,be70,be11,be14,be55,be8,be17,be12"),
            CountryInfo("BG", Position(43.0, 25.0), "bg1,bg61,bg26,bg14,bg3,bg11,bg8,bg6,bg27,bg10"),
            CountryInfo("BH", Position(26.0, 50.5), "bh1,bh2,qa16,bh5,bh3"),
            CountryInfo("BI", Position(-3.5, 30.0), "bi1"),
            CountryInfo("BJ", Position(9.5, 2.25), "bj1"),
            CountryInfo("BL", Position(17.9, -62.8333), "gp3,gp17"),
            CountryInfo("BM", Position(32.3333, -64.75), "bm1,bm9,bm2,bm3,bm6,us6645,bm5,us6646"),
            CountryInfo("BN", Position(4.5, 114.6667), "bn1"),
            CountryInfo("BO", Position(-17.0, -65.0), "bo7,bo1,cl38,bo4,bo2,bo6"),
            CountryInfo("BR", Position(-10.0, -55.0), "br24,br39,br48,br1148,br5,br8,br17,br15,br14,br204"),
            CountryInfo("BS", Position(24.0, -76.0), "bs1,bs75,bs59,bs7,bs11,bs22,bs3,bs79,bs82,bs9"),
            CountryInfo("BY", Position(53.0, 28.0), "by29,by27,by28,by52,by59,by32,by33,by37,by38"),
            CountryInfo("BZ", Position(17.25, -88.75), "bz2,bz3,gt6,bz1,bz5,bz6"),
            CountryInfo("CA", Position(60.0, -96.0), "ca306,ca2,ca305,ca28,ca25,ca270,ca121,ca319,ca327,ca62"),
            CountryInfo("CD", Position(0.0, 25.0), "cd1,cd364"),
            CountryInfo("CG", Position(-1.0, 15.0), "cg1"),
            CountryInfo("CH", Position(47.0002, 8.0143), "ch1,ch22,ch804,ch3,ch40,ch980,ch1289,ch799,ch756,ch19"),
            CountryInfo("CI", Position(8.0, -5.0), "ci5,ci4"),
            CountryInfo("CK", Position(-21.2484, -159.7852), "ck4,pf24,ck1,ck2,ck6"),
            CountryInfo("CL", Position(-30.0, -71.0), "cl145,cl7,cl1,cl2,cl9,cl89,cl84,cl180,cl92,cl162"),
            CountryInfo("CM", Position(6.0, 12.0), "cm1"),
            CountryInfo("CN", Position(35.0, 105.0), "cn111,cn91,cn15,hk1,cn62,cn12,cn21,cn1,cn13,cn54"),
            CountryInfo("CO", Position(4.0, -72.0), "co4,co6,co21,co3,co66,co42,co39,co34,co38,co63"),
            CountryInfo("CR", Position(10.0, -84.0), "cr4,cr3,cr9,cr1,cr2,ni12,cr37,cr7,cr10,cr23"),
            CountryInfo("CU", Position(22.0, -79.5), "cu2,cu10,cu21,cu34,cu7,cu51,cu6,cu8,cu45,cu29"),
            CountryInfo("CV", Position(16.0, -24.0), "cv1,cv27,cv4,cv3,cv11,cv13,cv5,cv10,cv2,cv23"),
            CountryInfo("CW", Position(12.1667, -69.0), "an2,an19,an11,an20,an12,an29,an23"),
            CountryInfo("CY", Position(35.0, 33.0), "cy1,cy2,cy38,cy64,cy3,cy52,x52,cy36,cy46,cy18"),
            CountryInfo("CZ", Position(49.75, 15.0), "cz84,cz14,cz15,cz70,cz110,cz17,cz6,cz4,cz96,sk21"),
            CountryInfo("DE", Position(51.5, 10.5), "10044N,10982,10091,de42,10169,de8,10152,de51,10028,10055"),
            CountryInfo("DJ", Position(11.5, 42.5), "dj1"),
            CountryInfo("DK", Position(56.0, 10.0), "06058,k6809,06096,k3100,de462,06119,05100,dk246,de614,dk196"),
            CountryInfo("DM", Position(15.5, -61.3333), "dm1,dm2,dm3,dm4"),
            CountryInfo("DO", Position(19.0, -70.6667), "do4,do5,do1,do12,do45,do32,do3,do33,do11,do19"),
            CountryInfo("DZ", Position(28.0, 3.0), "dz13,dz2,dz21,dz5,dz24,dz12,dz10,dz7,dz6,dz17"),
            CountryInfo("EC", Position(-2.0, -77.5), "co72,ec53,ec24,ec33,ec6,ec1,ec22,ec36,ec27,ec34"),
            CountryInfo("EE", Position(59.0, 26.0), "ee13,ee3,ee25,ee4,ee2,ee10,ee5,ee16,ee37,ee1"),
            CountryInfo("EG", Position(27.0, 30.0), "eg2,eg18,eg25,eg47,eg13,eg3,eg84,eg6,eg8,eg12"),
            CountryInfo("ER", Position(15.0, 39.0), "er1"),
            CountryInfo("ES", Position(40.0, -4.0), "es13,es46,es19,es40,es47,es14,es44,es16,es866,es3"),
            CountryInfo("ET", Position(8.0, 38.0), "dj19,dj8"),
            CountryInfo("FI", Position(64.0, 26.0), "fi18,fi92,fi35,fi4,fi12,fi84,fi39,fi10,fi140,fi21"),
            CountryInfo("FJ", Position(-18.0, 178.0), "fj14,fj4,fj13,fj19,fj31,fj6,fj16,fj18,fj2,fj21"),
            CountryInfo("FK", Position(-51.75, -59.1667), "fk1"),
            CountryInfo("FM", Position(6.9742, 158.1957), "fm4,fm1,fm15"),
            CountryInfo("FO", Position(62.0, -7.0), "dk276,dk277,dk17"),
            CountryInfo("FR", Position(46.0, 2.0), "fr35,fr10,fr1221,fr11,fr23,fr1945,fr53,fr14,fr1813,fr2194"),
            CountryInfo("GA", Position(-1.0, 11.75), "ga2,ga1,ga5"),
            CountryInfo("GB", Position(52.715, -1.4072), "gb56,by3,gb20,es22,gb16,gb129,gb83,gb93,by13,gb31"),
            CountryInfo("GD", Position(12.1167, -61.6667), "gd1,gd2,gd3"),
            CountryInfo("GE", Position(42.0, 43.4999), "ge5,ge1,ru35,ge4,ru325,ru328"),
            CountryInfo("GF", Position(4.0, -53.0), "gf2,gf1,br961,gf3,br228,br960,br962"),
            CountryInfo("GH", Position(8.0, -2.0), "gh1,gh2,gh6"),
            CountryInfo("GL", Position(72.0, -40.0), "is5"),
            CountryInfo("GM", Position(13.5, -15.5), "gm1"),
            CountryInfo("GN", Position(11.0, -10.0), "gn1"),
            CountryInfo("GP", Position(16.25, -61.5833), "gp1,gp16,gp4,gp9,gp5,gp10,gp12,gp8,gp2,gp11"),
            CountryInfo("GQ", Position(2.0, 10.0), "gq1,gq2"),
            CountryInfo("GR", Position(39.0, 22.0), "gr32,gr626,gr30,gr16,gr12,gr7,gr607,gr108,gr35,gr11"),
            CountryInfo("GT", Position(15.5, -90.25), "gt24,gt20,gt14,gt25"),
            CountryInfo("GU", Position(13.4444, 144.7367), "gu2,gu6,gu3"),
            CountryInfo("GW", Position(12.0, -15.0), "gw1"),
            CountryInfo("GY", Position(5.0, -59.0), "gy1,gy3,gy2"),
            CountryInfo("HN", Position(15.0, -86.5), "hn1,hn6,hn7,hn16,hn2,hn3,hn12,hn13,hn14,hn9"),
            CountryInfo("HR", Position(45.1667, 15.5), "hr9,hr11,hr22,hr110,hr38,hr34,hr71,hr20,hr26,hr85"),
            CountryInfo("HT", Position(19.0, -72.4167), "ht1"),
            CountryInfo("HU", Position(47.0, 20.0), "hu69,hu10,hu107,hu13,hu8,hu43,hu1,hu94,hu99,hu14"),
            CountryInfo("ID", Position(-5.0, 120.0), "id1,id21,id149,id12,id14,id86,id59,id22,id132,id61"),
            CountryInfo("IE", Position(53.0, -8.0), "ie1,ie139,ie2,ie14,ie282,ie38,ie312,ie305,ie23,ie85"),
            CountryInfo("IL", Position(31.5, 34.75), "il1,il3,il68,il4,il22,il122,il120,il18,il5,il109"),
            CountryInfo("IN", Position(20.0, 77.0), "in5,in176,in116,in32,in1,in30,in68,in43,in144,in33"),
            CountryInfo("IR", Position(32.0, 53.0), "ir1,ir6,ir11,ir16,ir17,ir2,ir14,ir15,ir8,ir13"),
            CountryInfo("IS", Position(65.0, -18.0), "is13,is1,is15,is14,is31,is35,is37,is9,is2,is33"),
            CountryInfo("IT", Position(42.8333, 12.8333), "it1186,it37,it31,it53,it33,it48,it565,it688,it73,it32"),
            CountryInfo("JM", Position(18.25, -77.5), "jm7,jm15,jm2"),
            CountryInfo("JO", Position(31.0, 36.0), "jo1,il69,jo7"),
            CountryInfo("JP", Position(35.6854, 139.7531), "jp2,jp121,jp6,jp123,jp186,jp145,jp3,jp20,jp17,jp117"),
            CountryInfo("KE", Position(1.0, 38.0), "ke5,ke9,ke1,ke3,ke37,ke38,ke2,ke17,ke22"),
            CountryInfo("KG", Position(41.5, 75.0), "kg1,kg3"),
            CountryInfo("KH", Position(13.0, 105.0), "kh1,kh2"),
            CountryInfo("KI", Position(1.3808, 173.1388), "ki1,ki3"),
            CountryInfo("KM", Position(-12.1667, 44.25), "km1"),
            CountryInfo("KN", Position(17.3333, -62.75), "kn2,kn3"),
            CountryInfo("KR", Position(37.0, 127.5), "kr25,kr171,kr84,kr12,kr140,kr57,kr127,kr170,kr99,kr20"),
            CountryInfo("KW", Position(29.5, 47.75), "kw1,kw51,kw37,kw34,kw61,kw70,kw42,kw53,kw58,kw45"),
            CountryInfo("KY", Position(19.5, -80.6667), "ky1,ky3,ky2,ky7,ky6,ky10,ky4"),
            CountryInfo("KZ", Position(48.0, 68.0), "kz20,kz13,kz11"),
            CountryInfo("LB", Position(33.8333, 35.8333), "lb1,lb2,lb13,lb24,lb3,lb12,lb21,lb23,lb17,lb14"),
            CountryInfo("LC", Position(13.8833, -60.9667), "lc2,mq20,lc1,lc5"),
            CountryInfo("LI", Position(47.1667, 9.5333), "ch12"),
            CountryInfo("LK", Position(7.0, 81.0), "lk18,lk4,lk3,lk2,lk19,lk9,lk10,lk13,lk7,lk12"),
            CountryInfo("LR", Position(6.5, -9.5), "lr1"),
            CountryInfo("LS", Position(-29.5, 28.25), "za114,za359,za169,za176"),
            CountryInfo("LT", Position(56.0, 24.0), "li7,li2,li9,li8,li28,pl31,li18,li27,li1,li11"),
            CountryInfo("LU", Position(49.75, 6.1667), "lu1,lu10,lu4,lu11,lu12,lu5,lu8"),
            CountryInfo("LV", Position(57.0, 25.0), "le1,lv3,lv2,le5,lv26,lv25,le3,lv9,lv1,lv14"),
            CountryInfo("LY", Position(25.0, 17.0), "ly6,ly7,ly3,ly1,ly10,ly4,ly2,ly9"),
            CountryInfo("MA", Position(32.0, -5.0), "ma9,ma16,ma5,ma4,ma79,ma14,ma6,ma15,ma17,ma11"),
            CountryInfo("MD", Position(47.0, 29.0), "md2,md3"),
            CountryInfo("ME", Position(42.5, 19.3), "me7,yu1,yu21,yu22,me1,me3,me10,me23,me5,me2"),
            CountryInfo("MF", Position(18.0667, -63.0667), "an14,mf1,an27,an13"),
            CountryInfo("MG", Position(-20.0, 47.0), "mg5,mg4,mg2,mg1,mg14,mg18,mg25,mg13,mg3,mg7"),
            CountryInfo("MH", Position(7.0718, 171.3113), "mh2"),
            CountryInfo("MK", Position(41.8333, 22.0), "al7,mk18,mk2,mk5,al9,mk17"),
            CountryInfo("MM", Position(22.0, 98.0), "mm7,mm2,mm3,mm4,mm5"),
            CountryInfo("MN", Position(46.0, 105.0), "mn1"),
            CountryInfo("MP", Position(15.214, 145.756), "mp1,mp3"),
            CountryInfo("MQ", Position(14.6667, -61.0), "mq1,mq5,mq19,mq17,mq7,mq18,mq4,mq11,mq15,mq12"),
            CountryInfo("MR", Position(20.0, -12.0), "mr1,mr2"),
            CountryInfo("MS", Position(16.75, -62.2), "ms1"),
            CountryInfo("MT", Position(35.9167, 14.4333), "mt1,mt15,mt9,mt26,mt2,mt20,mt25,mt18,mt28,mt29"),
            CountryInfo("MU", Position(-20.3, 57.5833), "mu5,mu1,mu36,mu3,mu18,mu35,mu10,mu2,mu33,mu16"),
            CountryInfo("MV", Position(3.2, 73.0), "mv5,mv1,mv16,mv7,mv15,mv19,mv10,mv9,mv11,mv18"),
            CountryInfo("MX", Position(23.0, -102.0), "mx161,mx10,mx20,mx29,mx82,mx266,mx244,mx248,mx25,mx208"),
            CountryInfo("MY", Position(2.5, 112.5), "my14,my13,my1,my2,sg9,my15,my9,my18,my35,sg23"),
            CountryInfo("MZ", Position(-18.25, 35.0), "za104,mz2,mz1,mz8,mz32,mz5,mz10,mz34,mz3,mz25"),
            CountryInfo("NA", Position(-22.0, 17.0), "na1,na26,na5,na18,na6,na3,na11,na22,na12,na2"),
            CountryInfo("NC", Position(-21.5, 165.5), "nc3,nc6,nc11,nc34,nc5,nc10,nc29,nc32,nc13,nc16"),
            CountryInfo("NG", Position(10.0, 8.0), "ng1,ng2,ng4,ao6,ng5"),
            CountryInfo("NI", Position(13.0, -85.0), "ni14,ni13,ni16,ni10,ni15,cr8,ni1,ni22"),
            CountryInfo("NL", Position(52.5, 5.75), "06225,nl79,06330,nl5,06267,06310,nl14,nl208,nl470,nl127"),
            CountryInfo("NO", Position(62.0, 10.0), "no525,no9,no37,no105,no13,no18,no616,no552,no341,no614"),
            CountryInfo("NP", Position(28.0, 84.0), "np1,in25,np2"),
            CountryInfo("NR", Position(-0.5508, 166.9251), "nr3"),
            CountryInfo("NU", Position(-19.0333, -169.8667), "nu1"),
            CountryInfo("NZ", Position(-42.0, 174.0), "nz2,nz6,nz1,nz436,nz100,nz67,nz188,nz3,nz96,nz90"),
            CountryInfo("OM", Position(21.0, 57.0), "om1,om18,om13,om4,om5,om14,om2,om8,om16,om26"),
            CountryInfo("PA", Position(9.0, -80.0), "pa12,pa14,pa20,pa1,pa19,pa40"),
            CountryInfo("PE", Position(-10.0, -76.0), "pe4,pe1,pe20,pe68,pe10,pe19,pe2,pe8,pe27,pe22"),
            CountryInfo("PF", Position(-15.0, -140.0), "pf5,pf1,pf8,pf17,pf3,pf19,pf30,pf7,pf21,pf25"),
            CountryInfo("PG", Position(-6.0, 147.0), "pg3,pg1,pg13,pg2,pg9"),
            CountryInfo("PH", Position(13.0, 122.0), "ph1,ph33,ph68,ph34,ph78,ph18,ph7,ph4,ph57,ph63"),
            CountryInfo("PK", Position(30.0, 70.0), "pk90,pk17,pk16,pk1,pk19,pk7,pk21,pk15,pk23"),
            CountryInfo("PL", Position(52.0, 20.0), "pl16,pl9,pl15,pl1,pl4,pl14,pl181,pl2,pl11,pl34"),
            CountryInfo("PM", Position(46.8333, -56.3333), "pm1,pm2"),
            CountryInfo("PN", Position(-25.0667, -130.1000), "pn1"),
            CountryInfo("PR", Position(18.2483, -66.4999), "pr7,pr36,pr6,pr2,pr5,pr31,pr45,pr1,pr48,pr52"),
            CountryInfo("PS", Position(31.9216, 35.2033), "il72"),
            CountryInfo("PT", Position(39.5, -8.0), "pt2,pt10,pt23,pt1,pt193,pt443,es139,pt150,pt5,pt12"),
            CountryInfo("PW", Position(7.503, 134.621), "pw1"),
            CountryInfo("PY", Position(-22.9933, -57.9964), "py1"),
            CountryInfo("QA", Position(25.5, 51.25), "qa1,qa27,qa9,qa7,qa29,qa28,qa4,qa3,qa6,qa2"),
            CountryInfo("RE", Position(-21.1, 55.6), "re21,re3,re31,re10,re2,re1,re12,re34,re26,re6"),
            CountryInfo("RO", Position(46.0, 25.0), "ro1,ro35,ro3,ro144,ro104,ro4,ro81,ro5,ro31,ro36"),
            CountryInfo("RS", Position(44.8189, 20.4600), "rs3,yu20,rs2,rs30,rs29,rs6,yu3,rs17,rs19,rs24"),
            CountryInfo("RU", Position(60.0, 100.0), "ru86,ru4,ru254,ru146,ru16,ru10,ru2,ru13,ru255,ru9"),
            CountryInfo("SA", Position(25.0, 45.0), "sa13,sa3,kw33,kw2,sa19,sa2,sa14,sa1,sa23,sa5"),
            CountryInfo("SB", Position(-8.0, 159.0), "za577"),
            CountryInfo("SC", Position(-4.5833, 55.6667), "sc1,sc4,sc3,sc2"),
            CountryInfo("SD", Position(15.0, 30.0), "sd1,sd2,cv25"),
            CountryInfo("SE", Position(62.0, 15.0), "se27,se15,se35,se396,se47,se56,se386,se36,se686,se73"),
            CountryInfo("SG", Position(1.3667, 103.8), "sg1,sg3,sg12,sg16,sg7,sg19,sg22,sg13,sg27,sg2"),
            CountryInfo("SH", Position(-15.95, -5.7), "sh1"),
            CountryInfo("SI", Position(46.25, 15.1667), "sl1,sl8,sl46,sl3,sl4,sl41,us2180,sl10,sl17,sl11"),
            CountryInfo("SK", Position(48.6667, 19.5), "sk49,pl74,sk18,sk1,sk2,sk48,sk32,pl70,sk27,sk6"),
            CountryInfo("SL", Position(8.5, -11.5), "sl34"),
            CountryInfo("SN", Position(14.0, -14.0), "sn1,sn2,sn9,sn6"),
            CountryInfo("SO", Position(6.0, 48.0), "so1"),
            CountryInfo("SR", Position(4.0, -56.0), "sr1,sr2"),
            CountryInfo("ST", Position(1.0, 7.0), "st1"),
            CountryInfo("SV", Position(13.8333, -88.9167), "sv1,sv5"),
            CountryInfo("SX", Position(18.0417, -63.0667), "an3,an22,an26,an36,an31"),
            CountryInfo("SY", Position(35.0, 38.0), "sy6,il14,sy1,il15,sy2,sy5,sy4,sy8,sy9"),
            CountryInfo("SZ", Position(-26.5, 31.5), "za446"),
            CountryInfo("TC", Position(21.7333, -71.5833), "tc1,tc5,tc7,tc11,tc4,tc8,tc6,tc3,tc9"),
            CountryInfo("TF", Position(-43.0, 67.0), "tf1"),
            CountryInfo("TG", Position(8.6667, 1.0833), "tg1"),
            CountryInfo("TH", Position(15.0, 100.0), "th5,th1,th15,th94,th43,th2,th52,th63,th3,th81"),
            CountryInfo("TJ", Position(39.0, 71.0), "tj1"),
            CountryInfo("TM", Position(40.0, 60.0), "tm5,tm2"),
            CountryInfo("TN", Position(34.0, 9.0), "dt1,dt5,dt3,dt4,dt2,dt10,dt6,dt31,dt17,dt13"),
            CountryInfo("TO", Position(-20.0, -175.0), "to2,to1"),
            CountryInfo("TR", Position(39.0590, 34.9116), "tr6,tr4,tr8,tr3,tr10,tr111,tr290,tr845,tr27,tr17"),
            CountryInfo("TT", Position(11.0, -61.0), "tt1,tt2,tt8,tt3,tt5,tt9"),
            CountryInfo("TV", Position(-8.5172, 179.1448), "tv2"),
            CountryInfo("TW", Position(24.0, 121.0), "tw14,tw23,tw3,tw1,tw61,tw63,tw12,tw15,tw2,tw26"),
            CountryInfo("TZ", Position(-6.0, 35.0), "tz1,tz7,tz3,tz15,tz8,tz6,tz14,tz2,tz5,tz13"),
            CountryInfo("UA", Position(49.0, 32.0), "ua1,ua116,ua21,ua109,ua127,ua4,ua96,ua50,ua10,ua108"),
            CountryInfo("UG", Position(2.0, 33.0), "ug5,ug1"),
            CountryInfo("UM", Position(19.3100, 166.6000), "us6665"),
            CountryInfo("US", Position(39.76, -98.5), "us5,us518,us11,us1987,us15,us12,us517,us1858,us140,us25"),
            CountryInfo("UY", Position(-33.0, -56.0), "uy1,uy27,uy23,uy5,uy10,uy2,uy4,uy14,uy33,uy31"),
            CountryInfo("UZ", Position(41.6667, 63.8333), "uz1"),
            CountryInfo("VC", Position(13.0833, -61.2), "vc7,vc1,vc10,vc5,vc2,vc6,vc4,vc8,vc3,vc9"),
            CountryInfo("VE", Position(8.0, -66.0), "ve5,ve1,ve32,ve45,ve14,ve15,ve25,ve81,ve2,ve35"),
            CountryInfo("VG", Position(18.5, -64.5), "vg1,vg9,vg4,vg10,vg16,vg7,vg11,vg2,vg5"),
            CountryInfo("VI", Position(18.3483, -64.9835), "vg17,vi8,vi6,vi3,vi2,vi9,vi1,vi15,vi13,vi7"),
            CountryInfo("VN", Position(16.1667, 107.8333), "vn9,vn27,vn1,vn2,vn16,vn10,vn21,vn49,vn14,vn32"),
            CountryInfo("VU", Position(-16.0, 167.0), "vu1,vu4,vu5,vu3"),
            CountryInfo("WF", Position(-13.3, -176.2), "wf1"),
            CountryInfo("WS", Position(-13.8031, -172.1783), "ws1,ws3,ws2"),
            CountryInfo("XK", Position(42.5833, 21.0), "rs10"),
            CountryInfo("YE", Position(15.5, 47.5), "ye1,ye2,ye7"),
            CountryInfo("YT", Position(-12.8333, 45.1667), "yt1,yt2"),
            CountryInfo("ZA", Position(-30.0, 26.0), "za12,za36,za15,za27,za3,za65,za4,za24,za1,za33"),
            CountryInfo("ZW", Position(-19.0, 29.0), "zw1,zw6")
    )

    /**
     * Helper method to map a language code (used when the locale has no country) to a country code
     */
    private fun languageToCountry(language: String): String {
        // Only languages whose code differs from the country code are mapped. Every other language
        // passes through unchanged and is then matched as if it were a country code. "de" becomes
        // "DE" and finds that entry, and "en" becomes "EN" and finds none.
        return when {
            "ko" == language -> "KR"
            "uk" == language -> "UA"
            "cs" == language -> "CZ"
            "el" == language -> "GR"
            "ja" == language -> "JP"
            "da" == language -> "DK"
            "sv" == language -> "SE"
            else -> language
        }
    }

    /**
     * Obtain the country code from the locale
     */
    private fun countryCodeOf(locale: Locale): String? {
        // Locale.country is empty when the locale was built from a language alone, e.g.
        // Locale("de") or Locale("ko"). Otherwise Java keeps it in upper case.
        val countryCode = locale.country
        // Java keeps language codes in lower case, which is the form the keys in languageToCountry
        // expect.
        val language = locale.language
        // The country wins whenever present, so Locale("ko", "US") gives "US", not "KR". Only a
        // locale without a country falls back to its language.
        val detectedCountryCode = if (countryCode.isNotEmpty()) countryCode else language
        // An uppercase country code such as "US" matches none of the lowercase keys in
        // languageToCountry and passes through unchanged. Traces: Locale("sv") gives "sv", which
        // becomes "SE". Locale("en") gives "en", which stays "en" and later matches no entry, so
        // callers use their fallbacks. The value goes through the StringUtils helper before
        // callers compare it with the table codes.
        return StringUtils.INSTANCE.toUpperCaseUs(languageToCountry(detectedCountryCode))
    }

    /**
     * Falls back to the default ids if the country is unknown
     */
    fun favoriteIdsFor(locale: Locale): Array<String> {
        // Uses the same derivation as positionFor, so for a given locale both methods either hit
        // the same entry or both miss.
        val countryCode = countryCodeOf(locale)
        // A hit returns a freshly split array of at most five ids. A miss, including a null code,
        // returns defaultIds. Example: Locale("de") resolves to "DE" and yields "10044N", "10982",
        // "10091", "de42", "10169". Locale("en") matches no entry and yields the seven default
        // ids.
        return countries.find { it.country == countryCode }?.parseFavoriteIds() ?: defaultIds
    }

    /**
     * Never returns null
     */
    fun positionFor(locale: Locale): Position {
        // Repeats the lookup used by favoriteIdsFor. No entry is cached between calls, so each
        // call scans the table again from the start.
        val countryCode = countryCodeOf(locale)
        // Any miss returns a newly built constant position, so the result is non-null for every
        // input. Misses include a language-only "en" locale and a country absent from the table.
        // Example: Locale("ja") maps to "JP" and returns Position(35.6854, 139.7531).
        return countries.find { it.country == countryCode }?.position ?: Position(51.00079345703125, 10.37109375)
    }

    /**
     * The lookups read country and position directly. favoriteIds stays a raw string and is only
     * split inside parseFavoriteIds, which does the work again on every call.
     */
    private class CountryInfo(val country: String, val position: Position, private val favoriteIds: String) {

        /**
         * Split favoriteIds (stored in a comma separated string) possibly keeping leading zeros
         * Limit the generated array length to 5
         */
        fun parseFavoriteIds(): Array<String> {
            // Splits on commas only. StringTokenizer skips empty tokens, so "a,,b" gives two ids.
            // Spaces around a comma stay part of an id.
            val tokenizer = StringTokenizer(favoriteIds, ",")
            // A new list is built on each call, so every caller receives its own array.
            val favoriteIdList = ArrayList<String>()
            // Counts the tokens taken so far, so the loop can stop at five even when more remain.
            var cnt = 0
            // Both conditions are needed. hasMoreTokens stops short lists such as AD's "ad2,ad1"
            // at two ids, and cnt stops the ten-id lists at five. An empty favoriteIds string
            // would give an empty array, not the defaults.
            while (tokenizer.hasMoreTokens() && cnt < 5) {
                // Ids are kept as text exactly as written, so mixed ids such as "10044N" or
                // "us6645" pass through unaltered.
                favoriteIdList.add(tokenizer.nextToken())
                cnt++
            }
            // The array order follows the source string, so the first id listed for an entry is
            // the first element returned.
            return favoriteIdList.toTypedArray()
        }
    }
}
