/*
 * Defines a 28-pin integrated circuit part named "ATmega8" by passing its name, pin count and a
 * further number to MPIntegratedCircuit, then naming each pin in order.
 */
package de.gallevan.appl.circuit.metapart;

public class MPAtmega8 extends MPIntegratedCircuit
{
	private static final long serialVersionUID = -224891362714670860L;

	public MPAtmega8()
	{
		super("ATmega8",28,20);
		// i starts at 0, so the 28 calls fill indices 0 to 27, one for each pin.
		int i = 0;
		setPinName(i++,"PC6,/RESET"); 
		setPinName(i++,"PD0,RXD");  
		setPinName(i++,"PD1,TXD");
		setPinName(i++,"PD2,INT0");
		setPinName(i++,"PD3,INT1");
		setPinName(i++,"PD4,XCK,T0");
		setPinName(i++,"VCC");
		setPinName(i++,"GND");
		setPinName(i++,"PB6,XTAL1,TOSC1");
		setPinName(i++,"PB7,XTAL2,TOSC2");
		setPinName(i++,"PD5,T1");
		setPinName(i++,"PD6,AIN0");
		setPinName(i++,"PD7,AIN1");
		setPinName(i++,"PB0,ICP1");
		
		// Index 14 onward; each string lists comma-separated alternative names for one pin.
		setPinName(i++,"OC1A,PB1");
		setPinName(i++,"/SS,OC1B,PB2");
		setPinName(i++,"MOSI,OC2,PB3");
		setPinName(i++,"MISO,PB4");
		setPinName(i++,"SCK,PB5");
		setPinName(i++,"AVCC");
		setPinName(i++,"AREF");
		setPinName(i++,"GND");
		setPinName(i++,"ADC0,PC0");
		setPinName(i++,"ADC1,PC1");
		setPinName(i++,"ADC2,PC2");
		setPinName(i++,"ADC3,PC3");
		setPinName(i++,"ADC4,SDA,PC4");
		setPinName(i++,"ADC5,SCL,PC5");
	}
}
