/*
 * Parses reader data for special sensor tags. The outer class reads a base record into its public
 * fields: a two-byte type code, RSSI, frequency, phase, and an EPC block made of PC, EPC id and
 * CRC. Tag_SCR409 supplies the expected type code, reads signed calibration fields from a given
 * position, and turns them into a temperature rounded to two decimals.
 */
package com.daltavel.api.cls;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpecialSensorTag {
	protected byte[] data = new byte[0];
	protected byte datalen = 0;

	public byte[] ToByteData()
	{
		return data;
	}
	protected byte[] outdata = new byte[0];
	protected int outdatalen = 0;
	public short Epclen;//EPC的长度
	public byte[] PC = new byte[2];//PC
	public byte[] EpcId = null;//EPC数据
	public byte[] CRC = new byte[2];//CRC
	public int RSSI;//rssi
	public int Frequency;//频率
	public int Phase;//相位
	public int timeout;//超时
	public byte[] accesspwd;//访问密码

	public enum TagType
	{
		NMV2D_v1_1(1),
		LTU32(2),
		FM13DT160(3),
		KX2005X_BL(4),
		E_MAN_EWIZ(5),
		FUJITSU_MB97R8110(6),//fujitsu  MB97R8110标签类型
		NXP_U8_U8M(7),//  NXP_U8和U8M
		EPCV2_Auth(8),//iso18000-6c V2版本
		SCR409(9);
		int p_v;
		TagType(int v)
		{
			p_v =v;
		}
		 /**
		  * Maps codes 1 to 9 back to constants, and returns null for any other code.
		  */
		 static TagType valueOf(int v)
		{
			switch (v) {
			case 1:
				return NMV2D_v1_1;
			case 2:
				return LTU32;
			case 3:
				return FM13DT160;
			case 4:
				return KX2005X_BL;
			case 5:
				return E_MAN_EWIZ;
			case 6:
				return FUJITSU_MB97R8110;
			case 7:
				return NXP_U8_U8M;
			case 8:
				return EPCV2_Auth;
			case 9: 
				return SCR409;
			default:
				break;
			}
			return null;
		}
		public int value()
		{
			return p_v ;
		}
	}
	/**
	 * ParseOfEPCinfo calls value() on this result, so a subclass must return its own constant
	 * here.
	 */
	public TagType TagTypeE()
	{
		return null;
	}
	protected int pos;
	/**
	 * 解析数据
	 */
	protected int ParseOfEPCinfo(byte[] t,int buflen) throws Exception {
		// Minimum 9 bytes: 2 type, 1 RSSI, 3 frequency, 2 phase, 1 EPC length; this bound is
		// checked after the first two bytes are already read.
		int i = 0, len = 9;// 不减去CRC和PC
		// The first two bytes, read big-endian, must equal the subclass's code; for example, bytes
		// 00 09 give 9 for SCR409.
		if ((t[i] << 8 | t[i + 1]) != TagTypeE().value()) {
			throw new Exception("tagtype");
		}
		if (buflen < len) {
			throw new Exception("len<9");
		}
		i += 2;
		RSSI = t[i++];
		// Frequency is a 24-bit unsigned big-endian value; the 0xFF masks stop Java's signed bytes
		// from sign-extending.
		Frequency = (0x0000FF & t[i++]) << 16;
		Frequency |= (0x0000FF & t[i++]) << 8;
		Frequency |= (0x0000FF & t[i++]);
		Phase = (0x0000FF & t[i++]) << 8;
		Phase |= (0x0000FF & t[i++]);
		// Epclen counts the PC, EPC id and CRC bytes together, so EpcId gets Epclen-4 bytes; for
		// example, 16 leaves 12.
		Epclen = (short) (0x00FF & t[i++]);
		if (buflen < len + Epclen) {
			throw new Exception("len<9+epclen");
		}
		PC[0] = t[i++];
		PC[1] = t[i++];
		EpcId = new byte[Epclen - 4];
		System.arraycopy(t, i, EpcId, 0, EpcId.length);
		i += EpcId.length;
		CRC[0] = t[i++];
		CRC[1] = t[i++];
		outdata = new byte[buflen];
		System.arraycopy(t, 0, outdata, 0, outdata.length);
		outdatalen = outdata.length;
		// The returned offset is just past the CRC.
		return i;
	}


	/**
	 * As a non-static inner class, it needs an enclosing SpecialSensorTag instance to be created.
	 */
	public class Tag_SCR409 extends SpecialSensorTag implements ParseInfo
	{

		private float dX,A,B,a,X;
		private TagType tagtype = TagType.SCR409;
		public float temperature = Float.NaN;
		
		public  Tag_SCR409()
		{
			timeout = 1000;
			accesspwd = null;
		}
		
		@Override
		public TagType TagTypeE() {
			return tagtype;
		}
		
		private float getTemperature()
		{
			return CalculateTemperature(A,B,a,X,dX);
		}
		
		@Override
		public Reader.READER_ERR ParseSpecialSensorInfo(byte[] buff, int pos) {
			this.temperature = Float.NaN;
			// Each field is two bytes: bit 0x40 of the high byte gives the sign and the low bits
			// give the magnitude. dX keeps 5 high bits and A, B and a keep 6; for example, 0x41
			// 0x02 gives -258.
			this.dX = ((buff[pos]&0x40)==0)?1:-1;
			this.dX *= ((buff[pos++]&0x001F)<<8)|(buff[pos++]&0x00FF);
			this.A = ((buff[pos]&0x40)==0)?1:-1;
			this.A *= ((buff[pos++]&0x003F)<<8)|(buff[pos++]&0x00FF);
			this.B = ((buff[pos]&0x40)==0)?1:-1;
			this.B *= ((buff[pos++]&0x003F)<<8)|(buff[pos++]&0x00FF);
			this.a = ((buff[pos]&0x40)==0)?1:-1;
			this.a *= ((buff[pos++]&0x003F)<<8)|(buff[pos++]&0x00FF);
			// X must fit in 13 bits, so any of the top three bits set rejects the reading.
			if((buff[pos]&0x00E0)!=0)
			{
				return Reader.READER_ERR.MT_MAX_INT_NUM; //超出最大值
			}
			X = ((buff[pos++]&0x001F)<<8) | ((0x00FF)&buff[pos]);
			System.out.println("dX:"+dX+" A:"+A+" B:"+B+" a:"+a+" X:"+X);
			this.temperature = getTemperature();
			// A zero divisor (a and X+dX both zero, or the two terms cancelling) gives no
			// temperature: the reading is rejected as above.
			if (!Float.isFinite(this.temperature)) {
				this.temperature = Float.NaN;
				return Reader.READER_ERR.MT_MAX_INT_NUM;
			}
			BigDecimal bd = new BigDecimal(this.temperature); 
			// Rounds half-up to two decimals, so 15.126 becomes 15.13.
			this.temperature = bd.setScale(2,RoundingMode.HALF_UP).floatValue();//保留两位小数
			return Reader.READER_ERR.MT_OK_ERR;
		}
		
		/**
		 * Computes A*a/(10a+39.067…(X+dX)) + B/10; for example, A=100, a=10, X=dX=0 and B=50 give
		 * 10+5=15.
		 */
		private float CalculateTemperature(float A,float B,float a,float X,float dX)
		{
			return (float) ((A*a/(10.0f*a+39.0672689537297*(X+dX)))+B*0.1);//直接换算成实际温度
		}
	}
}
