/*
 * Builds a fixed tree of drawing records in the byte constructor and exposes it through root; the
 * no-argument constructor leaves root null. The top container holds three children. The first is a
 * drawing record. The second is a nested container with a group-shape record and shape 1024. The
 * third is a container with shape 1025, a five-entry property table and a client data record.
 */
package com.lanrobex.chart;

public final class DrawingContainerFactory
{
	public ArtContainer root;
	byte dgIndependentFileBlocks;

	public DrawingContainerFactory(byte fileLevelContent)
	{
		this.dgIndependentFileBlocks = 0;

		ArtContainer container = null;
		{
			container = new ArtContainer((short) 61442);
			DrawingRecord dg = new DrawingRecord();
			dg.setInstance((short) 1);
			dg.setShapeCount(2);
			int shapeIdCount = 1024;
			// Reserves a block of 1024 shape ids, so the last id is the current value plus 1023.
			dg.setLastShapeId(dg.getLastShapeId() + shapeIdCount - 1);
			container.addChild(dg);
		}
		{
			ArtContainer blipStore = new ArtContainer((short) 61443);
			ArtContainer blip = new ArtContainer((short) 61444);
			blip.addChild(new GroupShapeRecord());
			ShapeRecord fld = new ShapeRecord((short) 0);
			int count = 1024;
			// The shape ids used in this tree, 1024 and 1025, fall inside the block reserved
			// above.
			fld.setShapeId(count);
			fld.setFlags(5);
			blip.addChild(fld);
			blipStore.addChild(blip);
			container.addChild(blipStore);
		}
		{
			ArtContainer container2 = new ArtContainer((short) 61444);
			ShapeRecord drawingGroup = new ShapeRecord((short) 1);
			int count = 1025;
			drawingGroup.setShapeId(count);
			drawingGroup.setFlags(3584);
			container2.addChild(drawingGroup);
			PropertyTable dggOpt = new PropertyTable();
			dggOpt.addProperty(new FlagProperty((short) 447, 1048576, (byte) 0));
			dggOpt.addProperty(new SimpleProperty((short) 459, false, 0));
			dggOpt.addProperty(new FlagProperty((short) 511, 524288, (byte) 0));
			dggOpt.addProperty(new SimpleProperty((short) 772, false, 9));
			dggOpt.addProperty(new SimpleProperty((short) 831, false, 65537));
			// Sorting and updateLength run only after all five properties have been added, so both
			// act on the complete set.
			dggOpt.sortProperties();
			dggOpt.updateLength();
			container2.addChild(dggOpt);
			ClientDataRecord cdata = new ClientDataRecord();
			cdata.setData(1);
			container2.addChild(cdata);
			container.addChild(container2);
		}
		this.root = container;
	}

	public DrawingContainerFactory()
	{
	}

}
